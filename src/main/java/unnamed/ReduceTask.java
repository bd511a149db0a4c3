/*
 * Reduces the index range from..to as a ForkJoin task. A splittable root forks one non-splittable
 * child for each index except the last, evaluates the last index itself through the reducer, then
 * joins the children in fork order and folds each child's result into its own through combine. The
 * children are chained through next and unlinked as they are consumed. SumTask, MaxTask and
 * MinTask supply combine, choosing the arithmetic by the primitive Class held in elementType.
 */
package unnamed;

import java.util.concurrent.ForkJoinTask;

public abstract class ReduceTask extends ForkJoinTask<Number> {

	/**
	 * Cleared on forked children, so each child evaluates only its own from index and never forks
	 * further.
	 */
	boolean splittable = true;
	/**
	 * Links to the next forked sibling while the parent is joining; it is null on the last child
	 * and after the parent has consumed the link.
	 */
	@Nullable2
	ReduceTask next = null;
	/**
	 * For a splittable task with from below to, each index from from up to to minus one is
	 * evaluated exactly once; a non-splittable task evaluates only from.
	 */
	final int from, to;
	final IntToNumber reducer; // args: (from)

	Number result;

	/**
	 * primitiveType must be one of the six numeric primitive classes by the time combine runs, or
	 * combine throws; a task with no children never calls combine and so never checks it.
	 */
	protected ReduceTask(int from, int to, Class primitiveType, IntToNumber reducer) {
		this.from = from;
		this.to = to;
		this.elementType = primitiveType;
		this.reducer = reducer;
	}

	/**
	 * Class used by the primitive operators.
	 */
	Class elementType;

	@Override
	public Number getRawResult() {
		return result;
	}

	protected abstract ReduceTask createSubtask(int from, int to, Class nextTodo, IntToNumber reducer);

	protected abstract void combine(Number other);

	@Override
	protected void setRawResult(Number value) {
		this.result = value;
	}

	@SuppressWarnings("null")
	@Override
	protected boolean exec() {
		ReduceTask childs = null;
		if (!splittable) {
			// no recursive splits
			this.result = reducer.accept(from);
		} else {
			// split
			ReduceTask last = null;
			// With from 0 and to 3, children are forked for indices 0 and 1, the loop exits with i
			// equal to 2, and this task evaluates index 2 itself; when to is not above from plus
			// one, no child is forked and only from is evaluated.
			int i = from;
			for (; i + 1 < to;) {
				ReduceTask task = createSubtask(i, to, elementType, reducer);
				// force saying that these subtasks are not splittable, so no
				// recursions fork tasks from children
				task.splittable = false;
				if (childs == null) {
					childs = task;
				} else {
					last.next = task;
				}
				task.fork();
				last = task;
				i++;
			}
			// the remaining index is computed by this task itself
			this.result = reducer.accept(i);
		}
		// combine
		for (; childs != null;) {
			// The join must come before combine, because a child's result is set only when its
			// exec finishes; joining in fork order also folds the results from left to right.
			childs.join();
			this.combine(childs.result);
			// remove linked list
			ReduceTask next = childs.next;
			// Clearing the link drops the consumed child's reference to the rest of the chain.
			childs.next = null;
			childs = next;
		}
		return true;
	}

	public static class SumTask extends ReduceTask {

		public SumTask(int from, int to, Class nextTodo, IntToNumber reducer) {
			super(from, to, nextTodo, reducer);
		}

		@Override
		protected ReduceTask createSubtask(int from, int to, Class nextTodo, IntToNumber reducer) {
			return new SumTask(from, to, nextTodo, reducer);
		}

		@Override
		protected void combine(Number other) {
			// For byte and short elements, the running total is read with intValue and stored as
			// an Integer, so it is not narrowed to the element width; int and long totals wrap on
			// overflow as Java arithmetic does.
			if (this.elementType == byte.class) {
				int ia = this.result.intValue();
				int ib = other.byteValue();
				this.result = ia + ib;
			} else if (this.elementType == short.class) {
				int ia = this.result.intValue();
				int ib = other.shortValue();
				this.result = ia + ib;
			} else if (this.elementType == int.class) {
				int ia = this.result.intValue();
				int ib = other.intValue();
				this.result = ia + ib;
			} else if (this.elementType == long.class) {
				long ia = this.result.longValue();
				long ib = other.longValue();
				this.result = ia + ib;
			} else if (this.elementType == float.class) {
				float ia = this.result.floatValue();
				float ib = other.floatValue();
				this.result = ia + ib;
			} else if (this.elementType == double.class) {
				double ia = this.result.doubleValue();
				double ib = other.doubleValue();
				this.result = ia + ib;
			} else {
				throw new RuntimeException("Unknown primitive type " + this.elementType);
			}
		}

	}

	public static class MaxTask extends ReduceTask {

		public MaxTask(int from, int to, Class nextTodo, IntToNumber reducer) {
			super(from, to, nextTodo, reducer);
		}

		@Override
		protected ReduceTask createSubtask(int from, int to, Class nextTodo, IntToNumber reducer) {
			return new MaxTask(from, to, nextTodo, reducer);
		}

		@Override
		protected void combine(Number other) {
			// Each branch compares at the element's own width and boxes the winner; for float and
			// double, Math.max yields NaN if either side is NaN.
			if (this.elementType == byte.class) {
				int ia = this.result.byteValue();
				int ib = other.byteValue();
				this.result = Math.max(ia, ib);
			} else if (this.elementType == short.class) {
				int ia = this.result.shortValue();
				int ib = other.shortValue();
				this.result = Math.max(ia, ib);
			} else if (this.elementType == int.class) {
				int ia = this.result.intValue();
				int ib = other.intValue();
				this.result = Math.max(ia, ib);
			} else if (this.elementType == long.class) {
				long ia = this.result.longValue();
				long ib = other.longValue();
				this.result = Math.max(ia, ib);
			} else if (this.elementType == float.class) {
				float ia = this.result.floatValue();
				float ib = other.floatValue();
				this.result = Math.max(ia, ib);
			} else if (this.elementType == double.class) {
				double ia = this.result.doubleValue();
				double ib = other.doubleValue();
				this.result = Math.max(ia, ib);
			} else {
				throw new RuntimeException("Unknown primitive type " + this.elementType);
			}
		}

	}

	public static class MinTask extends ReduceTask {

		public MinTask(int from, int to, Class nextTodo, IntToNumber reducer) {
			super(from, to, nextTodo, reducer);
		}

		@Override
		protected ReduceTask createSubtask(int from, int to, Class nextTodo, IntToNumber reducer) {
			return new MinTask(from, to, nextTodo, reducer);
		}

		@Override
		protected void combine(Number other) {
			// Works like MaxTask.combine but with Math.min; byte and short minima are stored as
			// Integer, and a NaN on either side makes a float or double result NaN.
			if (this.elementType == byte.class) {
				int ia = this.result.byteValue();
				int ib = other.byteValue();
				this.result = Math.min(ia, ib);
			} else if (this.elementType == short.class) {
				int ia = this.result.shortValue();
				int ib = other.shortValue();
				this.result = Math.min(ia, ib);
			} else if (this.elementType == int.class) {
				int ia = this.result.intValue();
				int ib = other.intValue();
				this.result = Math.min(ia, ib);
			} else if (this.elementType == long.class) {
				long ia = this.result.longValue();
				long ib = other.longValue();
				this.result = Math.min(ia, ib);
			} else if (this.elementType == float.class) {
				float ia = this.result.floatValue();
				float ib = other.floatValue();
				this.result = Math.min(ia, ib);
			} else if (this.elementType == double.class) {
				double ia = this.result.doubleValue();
				double ib = other.doubleValue();
				this.result = Math.min(ia, ib);
			} else {
				throw new RuntimeException("Unknown primitive type " + this.elementType);
			}
		}

	}

}
