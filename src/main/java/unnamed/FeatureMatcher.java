/*
 * Wraps a NeighborSearch as an Index of descriptor sets labelled by strings. add copies each set
 * into the reusable features pool and registers it under the next position in ids. match copies a
 * query set the same way, searches, and maps each ranked hit's index back to its id. build packs
 * every input set into one ElementStore, hands it to an IndexBuilder, then fits a codebook on the
 * built entries through buildIndex, which first clears ids and matcher. The features pool is
 * shared scratch space, so each add or match overwrites the copies left by the previous call.
 */
package unnamed;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeatureMatcher< TD extends DoubleVector<TD> > implements Index<TD> {

	Config config;
	/**
	 * Scratch pool of descriptors; match and add resize it to the input's length and copy into it,
	 * and its first element sets dimension and featureType in the constructor.
	 */
	ObjectPool< TD > features;
	CandidateSource<TD> codebook;

	NeighborSearch<TD> matcher;
	List< TD > entries = new ArrayList<>();
	/**
	 * ids.get(n) is the label of the set added as matcher entry n; ranks report n through
	 * Rank.index.
	 */
	List< String > ids = new ArrayList<>();

	/**
	 * Passed to the index builder in build; match uses its own argument instead.
	 */
	public int maxResults = 500;

	long buildMillis, describeMillis;
	@Nullable2 PrintStream log;
	int dimension;
	Class<TD> featureType;

	public FeatureMatcher(Config config, FeatureSource<TD> factory) {
		this.config = config;
		this.features = new ObjectPool<>( factory );
		matcher = new NeighborSearch<>();
		matcher.setMetric(config.metric);
		dimension = features.get(0).size();
		@SuppressWarnings("unchecked")
		Class<TD> fk = (Class<TD>) features.get(0).getClass();
		featureType = fk;
	}

	private boolean matchesAt(Lambdas.Filter filter, int i){

		// The search passes entry positions, so each one is turned into its string id before the
		// caller's filter sees it.
		return filter.test( ids.get(i) );
	}

	public ObjectPool<TD> getFeatures() {
		return this.features;
	}

	@Override
	public boolean match(Input<TD> features
			, Lambdas.Filter<String> filter
			, int maxResults
			, ObjectPool< Results.Entry> results)
	{
		// Zero or a negative value means no limit; for example, 0 becomes Integer.MAX_VALUE.
		maxResults = maxResults<=0 ? Integer.MAX_VALUE : maxResults;
		results.resize( 0 ); // soft clear
		// The query descriptors are copied into pooled objects so the search runs on the pool's
		// snapshot rather than on the caller's input.
		this.features.resize(features.size());

		for (int i = 0; i < this.features.size; i++) {
			this.features.get(i).assignFrom(features.get(i));
		}

		var predicate = filter==null ? null : (Lambdas.IndexFilter)
				(i) -> this.matchesAt(filter,i);

		// When the search fails, false is returned at once and results stay at size 0.
		if (!matcher.search(this.features.snapshot(), predicate, maxResults)
			) {
			return false;
		}

		Array2<Rank> ranks = matcher.getResults();

		var log = this.log;
		if (log!=null) {
			log.println("matches.size=" + ranks.size
					+ " best.error=" + ranks.get(0).score
					);
		}

		// results is sized to the number of ranks, then each entry takes the id and score of the
		// rank at the same position.
		results.resize(ranks.size);

		for (int i = 0; i < results.size; i++) {

			var rank = ranks.get(i);
			var entry = results.get(i);

			entry.id = ids.get(rank.index);
			entry.distance = rank.score;
		}

		return !results.isFull();
	}

	@Override
	public int insert(TD value) {
		// Locates the value with -1.0 as the second argument and returns how many results the
		// matcher then holds; describe records this count as the entry id.
		matcher.locator.locate(value, -1.0, matcher.results);
		return matcher.results.size;
	}

	@Override
	public int lengthOf(int entryId) {
		return matcher.store.lengthOf(entryId);
	}

	@Override
	public void add(String id, Input<TD> descriptor) {
		features.resize(descriptor.size());

		for (int i = 0; i < features.size; i++) {
			this.features.get(i).assignFrom(
					descriptor.get(i));
		}

		// The id's position in ids becomes its matcher index, so ids must stay in step with
		// matcher entries; clear empties both together.
		int index = ids.size();
		ids.add(id);
		if (log!=null) {
			log.println("added["+index+"].size="+descriptor.size()
				+ " id=" + id );
		}
		matcher.add(index, this.features.snapshot());
	}

	public List<String> getIds() {
		return ids;
	}

	public int getMaxResults() {
		return this.maxResults;
	}

	public CandidateSource<TD> getCodebook() {
		return this.codebook;
	}
	public long getBuildMillis() {
		return this.buildMillis;
	}

	public long getDescribeMillis() {
		return this.describeMillis;
	}

	public int getDimension() {
		return this.dimension;
	}

	public Class< TD > getFeatureType() {
		return this.featureType;
	}

	/**
	 * Clears ids and matcher, keeps points as entries, fits a fresh codebook built from
	 * config.searchConfig on them, then builds the matcher over points.size() entries.
	 */
	public void buildIndex(List<TD> points) {

		this.clear();
		this.entries = points;

		var codebook = Codebooks.of(config.searchConfig,
				VectorOps.of(dimension, featureType));

		codebook.fit(points, true);

		this.matcher.build(codebook, points.size());
	}

	public void setFeatures(ObjectPool<TD> points) {
		this.features = points;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public Config getConfig() {
		return this.config;
	}

	public NeighborSearch<TD> getMatcher() {
		return this.matcher;
	}

	public List<TD> getEntries() {
		return this.entries;
	}

	@Override
	public void clear() {
		ids.clear();
		matcher.clear();
	}

	@Override
	public int parallelism() {
		return config.parallelism;
	}

	@Override
	public void build( Iterator<Input< TD > > inputs ) {
		ElementStore buffer = Buffers.create(dimension, featureType);
		IntList indexOffsets = new IntList();
		long t0 = System.currentTimeMillis();
		while (inputs.hasNext()) {
			var requestAdded = inputs.next();
			// Stores buffer.size() before each set, and one more size is added after the loop, so
			// n sets yield n+1 offsets.
			indexOffsets.add( buffer.size() );
			int fcount = requestAdded.size();
			buffer.beginRecord( fcount );
			for (int i = 0; i < fcount; i++) {
				buffer.append(requestAdded.get(i));
			}
			var log = this.log;
			if (log!=null) {
				log.println("described.size="+indexOffsets.size
					+ " features="+fcount + " packed.size=" + buffer.size());
			}
		}
		indexOffsets.add( buffer.size() );
		var Log = this.log;
		if (Log!=null) {
			Log.println("packedFeatures.size="+buffer.size());
		}
		long t1 = System.currentTimeMillis();
		// describeMillis covers only the packing; buildMillis covers adding to the builder and is
		// taken before builder.build() runs.
		describeMillis = t1 - t0;

		var builder = IndexBuilders.create(
				config.indexType, this.maxResults, this.dimension, featureType);

		if (this.log != null) {
			builder.setVerbose(true);
		}
		builder.setOptions(config.options);
		builder.add(buffer, config.parallelism);
		buildMillis = System.currentTimeMillis() - t1;
		var workingIndex = builder.build();

		// The built entries then train the codebook and matcher through buildIndex, which also
		// clears ids, so ids added earlier are dropped.
		this.buildIndex( workingIndex.getEntries() );
	}

	@Override
	public List<String> copyIds( @Nullable2 List<String> result) {
		// Reuses the caller's list when one is given and allocates one otherwise; either way it
		// ends holding the ids in index order.
		if (result==null) {
			result = new ArrayList<>();
		} else {
			result.clear();
		}
		result.addAll(ids);
		return result;
	}

	@Override
	public Class< TD > getDescriptorClass() {
		return this.featureType;
	}

	@Override
	public void describeLength(int entryId, IntList result) {
		result.reset();
		// Reports a single value, the stored length of that entry.
		result.add(matcher.store.lengthOf(entryId));
	}

	@Override
	public void setLog( @Nullable2 PrintStream log
			, @Nullable2 Set<String> unassigned) {
		// Each logging call reads this field and skips printing when it is null.
		this.log = Assertions.wrapLog(this, log);
	}

	@Override
	public void describe(TD descriptor, IntList out) {
		out.reset();
		int entryId = insert(descriptor);
		out.add(entryId);
	}

}
