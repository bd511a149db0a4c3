/*
 * Builds an iteration cursor over a parent cursor, choosing kind codes for itself and a new start
 * cursor from the parent's kind and the signs of start and end. Parents of any other kind are
 * rejected. step then advances the next cursor through a CursorRegistry lookup.
 */
package unnamed;

import java.util.Vector;

class IterationCursor extends Cursor {
    IterationCursor(Cursor parent, int start, int end, Vector cursors) throws CursorException {
        // The cursor registers itself first, so it stays in the vector even if the switch below
        // throws.
        cursors.addElement(this);
        Cursor startCursor;
        // The parent's kind and whether start/end are given select the kind codes of both cursors.
        switch (parent.kind) {
            case 0: // fall through
            case 1: // fall through
            case 2: // fall through
            case 4: // fall through
            case 5:
                this.parent = parent;
                startCursor = new Cursor();
                // start <= 0 with a negative end gives kinds 45/50 and stores no bounds; start 3
                // with end -1 gives 46 with only start; any other pair, such as start 0 and end 5,
                // gives 47 with both bounds.
                if (start <= 0 && end < 0) {
                    this.kind = 45;
                    startCursor.kind = 50;
                } else if (start <= 0 || end >= 0) {
                    this.kind = 47;
                    startCursor.kind = 51;
                    startCursor.start = start;
                    this.start = start;
                    this.end = end;
                } else {
                    this.kind = 46;
                    startCursor.kind = 51;
                    startCursor.start = start;
                    this.start = start;
                }
                break;
            case 6:
                this.parent = parent;
                // Kind 6 parents also pass on their mode; here only end decides: end >= 0 gives 49
                // with both bounds, otherwise 48 with only start.
                mode = parent.mode;
                startCursor = new Cursor();
                if (end >= 0) {
                    this.kind = 49;
                    startCursor.kind = 54;
                    startCursor.start = start;
                    this.start = start;
                    this.end = end;
                } else {
                    this.kind = 48;
                    startCursor.kind = 54;
                    startCursor.start = start;
                    this.start = start;
                }
                break;
            default:
                throw new CursorException("can't iterate this type: " + parent.kind);
        }
        // The new start cursor becomes both next and current, while head and tail point to this
        // cursor.
        this.next = startCursor;
        this.head = this;
        this.tail = this;
        this.current = startCursor;
        this.pending = null;
    }

    void step() {
        Cursor nc = this.next;
        // The lookup uses next.code, not kind; when the registry has no entry, next is left
        // unchanged.
        CursorRegistry seg = CursorRegistry.forKind(nc.code);
        if (seg == null) {
            return;
        }
        this.next = seg.transform(nc);
    }
}
