/*
 * Hosts a CrosswordView in a DialogFragment and sizes it either from content dimensions stored in
 * a shared BoardModel or, in relative-size mode, as fractions of the display's pixel size.
 * onCreate keeps a weak reference to the BoardModel singleton. onCreateView computes the size,
 * builds the view and installs layout listeners that call back into applySizeToContent whenever
 * the view's dimensions change; onConfigurationChanged repeats that sizing. Several classes and
 * methods are reached by reflection using names built by decodeName from the static nameTable.
 * Most methods also rewrite the static counters opaqueState and opaqueStep, which are shared by
 * every instance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import util.ui.widget.crossword.CrosswordView;

public class ResizableDialogFragment extends DialogFragment {
    /**
     * Subtracted from every character in decodeString; set to 186 by initOffset in the static
     * initializer.
     */
    private static int charOffset;
    /**
     * Indexed at fixed positions (4, 10, 15, 25, 26, 52) to seed decodeName calls; assigned by
     * initTable before any other static code runs.
     */
    private static byte[] nameTable = null;
    /**
     * Masked with 0x3c in one reflective lookup to give a length base; 75 & 0x3c = 8, so
     * decodeName builds 8 + 8 = 16 characters there.
     */
    private static int nameSeed;
    /**
     * Static counter shared across instances and threads; each update takes the other counter plus
     * a constant, modulo 128, and the parity of that sum picks branches in several methods.
     */
    private static int opaqueState;
    /**
     * Counterpart of opaqueState, updated the same way; the two values only feed each other and
     * parity-based branch choices.
     */
    private static int opaqueStep;
    private static final String TAG;
    /**
     * Set only through newInstance via setModel and handed to the CrosswordView constructor in
     * onCreateView; a fragment built with the no-argument constructor keeps it null.
     */
    private ValueVisitor model;
    /**
     * Weak, so the fragment does not keep the BoardModel alive; most uses call get() and skip
     * their work when it returns null.
     */
    private WeakReference<BoardModel> settingsRef;
    /**
     * Set to the hosting activity in onCreateView and used as the receiver of the reflective calls
     * in applySizeToContent.
     */
    private Context context;
    /**
     * Last computed pixel width, taken from BoardModel in onCreateView or from the screen ratios
     * in applySizeToContent.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Created in onCreateView and released and set to null in onDestroy; public forwarding methods
     * check it for null first.
     */
    private CrosswordView contentView;

    static {
        // Runs first so nameTable and nameSeed are in place before anything reads them.
        initTable();
        opaqueState = 0;
        opaqueStep = 1;
        initOffset();
        TAG = ResizableDialogFragment.class.getSimpleName();
        int step = opaqueStep + 17;
        opaqueState = step % 128;
        int parity = step % 2;
    }

    /**
     * Brings the view's size and the BoardModel's stored size into agreement. In relative-size
     * mode with a live dialog, it multiplies the display's pixel size by the model's ratios
     * (1080×1920 with ratios 0.8 and 0.5 gives 864×960), applies that to the view, stores it back
     * and installs a back-key handler. Otherwise it copies the view's measured size into the model
     * and feeds it to updateSize. It returns at once when the BoardModel has been collected, and
     * checked exceptions from reflection leave through sneakyThrow.
     */
    private void applySizeToContent() {
        try {
            BoardModel boardModel = settingsRef.get();
            if (boardModel == null) {
                return;
            }
            // Filled from the window's current attributes on the next lines, so only width and
            // height change.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Dialog dialog = getDialog();
            if (boardModel.isRelativeSize()) {
                int step = opaqueState + 81;
                opaqueStep = step % 128;
                int parity = step % 2;
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    params.copyFrom(window.getAttributes());
                    // -2 is WRAP_CONTENT, so the window wraps the content view whose explicit size
                    // is set further down.
                    params.width = -2;
                    params.height = -2;
                    window.setAttributes(params);
                    window.setGravity(Gravity.CENTER);
                    Context serviceContext = context;
                    // Interned and passed as the only String argument to a method looked up by
                    // reflection on the class named from the table, invoked on context; the result
                    // is cast to WindowManager below.
                    String serviceName = decodeString("", 296, 2, 6, false).intern();
                    byte[] table;
                    Object service;
                    try {
                        Object[] args = {serviceName};
                        table = nameTable;
                        byte head = table[52];
                        byte classSeed = (byte) head;
                        service = Class.forName(decodeName(classSeed, (byte) (classSeed & 0xf), (byte) (head + 1)))
                                .getMethod(decodeName((byte) -table[4], (byte) (nameSeed & 0x3c), (byte) -table[26]), String.class)
                                .invoke(serviceContext, args);
                    } catch (Throwable e) {
                        // Reflection wraps a failure of the called method in
                        // InvocationTargetException; throwing its cause surfaces the real
                        // exception, and the original is rethrown when there is no cause.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    WindowManager manager = (WindowManager) service;
                    DisplayMetrics metrics = new DisplayMetrics();
                    // Fills metrics with the default display's pixel size, which the ratios below
                    // scale.
                    manager.getDefaultDisplay().getMetrics(metrics);
                    int heightPixels = metrics.heightPixels;
                    double screenWidth = metrics.widthPixels;
                    // The int cast truncates toward zero: 0.75 × 1080 = 810.0 becomes 810, and
                    // 0.333 × 1080 = 359.64 becomes 359.
                    this.dialogWidth = (int) (boardModel.getWidthRatio() * screenWidth);
                    double screenHeight = heightPixels;
                    this.dialogHeight = (int) (screenHeight * boardModel.getHeightRatio());
                    Context resourcesContext = context;
                    byte getterSeed;
                    Resources resources;
                    try {
                        byte head = table[52];
                        byte classSeed = (byte) head;
                        Class<?> contextClass = Class.forName(decodeName(classSeed, (byte) (classSeed & 0xf), (byte) (head + 1)));
                        // Declared outside the try so the density branch below can reuse it for
                        // the same no-argument lookup.
                        getterSeed = (byte) 36;
                        // Reflective no-argument call on context whose result is used as the
                        // context's Resources.
                        resources = (Resources) contextClass.getMethod(decodeName(getterSeed, (byte) -table[25], (byte) -table[26]), null).invoke(resourcesContext, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // 0.75 is exactly representable, so this matches only a density of exactly
                    // 0.75 (ldpi).
                    if (resources.getDisplayMetrics().density == 0.75) {
                        int densityStep = opaqueState + 15;
                        opaqueStep = densityStep % 128;
                        int densityParity = densityStep % 2;
                        Context orientationContext = context;
                        Resources currentResources;
                        try {
                            byte head = table[52];
                            byte classSeed = (byte) head;
                            currentResources = (Resources) Class.forName(decodeName(classSeed, (byte) (classSeed & 0xf), (byte) (head + 1)))
                                    .getMethod(decodeName(getterSeed, (byte) -table[25], (byte) -table[26]), null).invoke(orientationContext, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // low-density screens in portrait use a fixed fraction of the screen
                        if ((currentResources.getConfiguration().orientation == 1 ? 1 : 0) == 1) {
                            this.dialogWidth = (int) (screenWidth * 0.7);
                            this.dialogHeight = (int) (screenHeight * 0.7);
                        }
                    }
                    // The existing params object is changed and set back so the view requests a
                    // new layout with the new size.
                    ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
                    layoutParams.width = this.dialogWidth;
                    layoutParams.height = this.dialogHeight;
                    this.contentView.setLayoutParams(layoutParams);
                    // Height is stored before width; if the model rejects a value with
                    // IllegalArgumentException, storing stops there, but the view is still resized
                    // below.
                    store: {
                        try {
                            boardModel.setContentHeight(this.dialogHeight);
                            boardModel.setContentWidth(this.dialogWidth);
                        } catch (IllegalArgumentException e) {
                            break store;
                        }
                        int sizeStep = opaqueState + 21;
                        opaqueStep = sizeStep % 128;
                        int sizeParity = sizeStep % 2;
                    }
                    // Receives the computed size whether or not the model accepted it.
                    this.contentView.updateSize(this.dialogWidth, this.dialogHeight);
                    // Installed on every pass through this branch, replacing any listener set
                    // earlier.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            // back key closes the hosting activity
                            if (keyCode == 4) {
                                ResizableDialogFragment.this.getActivity().finish();
                                // Returning true consumes the back key so the dialog's own back
                                // handling does not also run; other keys return false and keep
                                // default handling.
                                return true;
                            }
                            return false;
                        }
                    });
                    int keyStep = opaqueStep + 91;
                    opaqueState = keyStep % 128;
                    int keyParity = keyStep % 2;
                    // Forces a new layout pass and a redraw so the new size shows at once.
                    this.contentView.refreshLayout();
                    this.contentView.invalidate();
                    return;
                }
            }
            // Reached when relative sizing is off or the fragment has no dialog.
            IllegalArgumentException error;
            update: {
                try {
                    // Only positive sizes are copied; a view that has not been laid out yet
                    // reports 0, which leaves the model unchanged.
                    if ((this.contentView.getHeight() > 0 ? 86 : 0) != 0) {
                        boardModel.setContentHeight(this.contentView.getHeight());
                    }
                    // A zero width skips storing the width but still reaches updateSize below.
                    if ((this.contentView.getWidth() > 0 ? 58 : 22) == 22) {
                        break update;
                    }
                } catch (IllegalArgumentException failure) {
                    // When the model rejects a size, the view is refreshed and the method returns
                    // without calling updateSize.
                    error = failure;
                    this.contentView.refreshLayout();
                    this.contentView.invalidate();
                    return;
                }
                int step = opaqueState + 39;
                opaqueStep = step % 128;
                int parity = step % 2;
                try {
                    boardModel.setContentWidth(this.contentView.getWidth());
                } catch (IllegalArgumentException failure) {
                    error = failure;
                    this.contentView.refreshLayout();
                    this.contentView.invalidate();
                    return;
                }
            }
            try {
                CrosswordView view = this.contentView;
                // Passes the view's current measured size; a rejection here is swallowed and the
                // refresh below still runs.
                view.updateSize(view.getWidth(), this.contentView.getHeight());
            } catch (IllegalArgumentException failure) {
                error = failure;
            }
            this.contentView.refreshLayout();
            this.contentView.invalidate();
        } catch (Throwable undeclared) {
            // sneakyThrow always throws, so this throw never runs; it only lets the compiler see
            // that the path ends.
            throw sneakyThrow(undeclared);
        }
    }

    /** Decodes a class or member name from the name table. */
    private static String decodeName(short start, short lengthBase, byte seed) {
        // Output length is lengthBase + 8, so a base of 8 gives 16 characters.
        int length = lengthBase + 8;
        byte[] table = nameTable;
        // Running value for the first output byte; each later byte is the previous value minus the
        // table entry at the next index minus 8.
        int value = seed + 97;
        int index = start + 4;
        byte[] out = new byte[length];
        int pos;
        // With no table, the starting value comes from the length and start index instead of the
        // seed.
        if (table == null) {
            pos = 0;
            value = length + -index - 8;
        } else {
            pos = 0;
        }
        while (true) {
            // The index is advanced before reading, so the first delta comes from table[start +
            // 5].
            index++;
            int next = pos + 1;
            out[pos] = (byte) value;
            // Stops once length bytes are written; String(byte[], 0) maps each byte b to the char
            // b & 0xff.
            if (next == length) {
                return new String(out, 0);
            }
            byte delta = table[index];
            pos = next;
            // Accumulated as an int and cut to its low byte when stored into out.
            value = value + -delta - 8;
        }
    }

    private static void initTable() {
        nameTable = new byte[]{};
        nameSeed = 75;
    }

    /**
     * Registers a one-shot global-layout listener that compares the view's size with the size at
     * registration and calls applySizeTo when either dimension differs. TargetApi 16 matches
     * removeOnGlobalLayoutListener, which first appeared in API 16. Each firing removes the
     * listener, so it has to be registered again to keep watching; the layout-change listener from
     * onCreateView does that through watchLayoutOf.
     */
    @TargetApi(16)
    private void watchLayoutChanges() {
        int step = opaqueStep + 13;
        opaqueState = step % 128;
        if ((step % 2 != 0 ? 71 : 27) != 71) {
            if (this.contentView == null) {
                return;
            }
        } else {
            CrosswordView view = this.contentView;
            try {
                int crash = 7 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (view == null) {
                return;
            }
        }
        // Captured before the listener is added so later comparisons are against this snapshot;
        // before the first layout a fresh view reports 0×0.
        final int height = this.contentView.getHeight();
        final int width = this.contentView.getWidth();
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The anonymous class reads the field through the static accessor contentViewOf.
                if (contentViewOf(ResizableDialogFragment.this) != null) {
                    int newHeight = contentViewOf(ResizableDialogFragment.this).getHeight();
                    int newWidth = contentViewOf(ResizableDialogFragment.this).getWidth();
                    int oldHeight = height;
                    // The three cases together mean "height or width changed": 800×600 becoming
                    // 800×650 differs only in height and fires.
                    if (newHeight != oldHeight && newWidth != width || newHeight != oldHeight && newWidth == width || newHeight == oldHeight && newWidth != width) {
                        // Removed before resizing so the layout pass that applySizeTo causes does
                        // not re-enter this listener.
                        contentViewOf(ResizableDialogFragment.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        applySizeTo(ResizableDialogFragment.this);
                    }
                }
            }
        });
        int next = opaqueStep + 107;
        opaqueState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Stores the model given to newInstance; it has to be set before onCreateView, which passes it
     * to the CrosswordView constructor.
     */
    private void setModel(ValueVisitor valueVisitor) {
        try {
            int step = opaqueState + 83;
            int state = opaqueStep = step % 128;
            int parity = step % 2;
            this.model = valueVisitor;
            int next = state + 45;
            opaqueState = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 0) {
                try {
                    Class<Object> objectClass = Object.class;
                    byte[] table = nameTable;
                    ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                            .invoke(null, null)).intValue();
                    return;
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Static accessor through which the anonymous listener classes read contentView of the given
     * fragment.
     */
    static CrosswordView contentViewOf(ResizableDialogFragment fragment) {
        int step = opaqueStep + 1;
        opaqueState = step % 128;
        int flag = step % 2 != 0 ? 44 : 74;
        CrosswordView view = fragment.contentView;
        if (flag != 44) {
            return view;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Sets the per-character offset used by decodeString.
     */
    static void initOffset() {
        charOffset = 186;
    }

    /**
     * Factory that attaches the model; the BoardModel reference and the view are set up later in
     * onCreate and onCreateView.
     */
    public static ResizableDialogFragment newInstance(ValueVisitor valueVisitor) {
        ResizableDialogFragment fragment = new ResizableDialogFragment();
        fragment.setModel(valueVisitor);
        int step = opaqueStep + 9;
        opaqueState = step % 128;
        int parity = step % 2;
        return fragment;
    }

    /**
     * Static bridge that lets the global-layout listener run applySizeToContent on the given
     * fragment; checked exceptions pass through sneakyThrow.
     */
    static void applySizeTo(ResizableDialogFragment fragment) {
        try {
            int step = opaqueStep + 81;
            opaqueState = step % 128;
            int flag = step % 2 != 0 ? 45 : 77;
            fragment.applySizeToContent();
            if (flag != 45) {
                int next = opaqueState + 61;
                opaqueStep = next % 128;
                if ((next % 2 == 0 ? 1 : 0) != 0) {
                    try {
                        Class<Object> objectClass = Object.class;
                        byte[] table = nameTable;
                        ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                                .invoke(null, null)).intValue();
                        return;
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                }
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /** Decodes a string by shifting, rotating and optionally reversing its characters. */
    private static String decodeString(String source, int shift, int rotation, int length, boolean reverse) {
        Object chars = source;
        // A non-null source is turned into a char array; input is read only at the first length
        // positions.
        if ((source != null ? 90 : 89) != 89) {
            chars = source.toCharArray();
            int step = opaqueStep + 103;
            opaqueState = step % 128;
            int parity = step % 2;
        }
        char[] input = (char[]) chars;
        char[] output = new char[length];
        int index = 0;
        for (int pos = 0; pos < length; pos++) {
            int step = opaqueState + 15;
            opaqueStep = step % 128;
            int parity = step % 2;
            output[pos] = (char) ((output[pos] = (char) (input[pos] + shift)) - charOffset);
        }
        // Left rotation: for length 6 and rotation 2, split is 4, copy[0..1] moves to output[4..5]
        // and copy[2..5] to output[0..3], so abcdef becomes cdefab.
        if ((rotation > 0 ? 46 : 25) == 46) {
            char[] copy = new char[length];
            System.arraycopy(output, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, output, split, rotation);
            System.arraycopy(copy, rotation, output, 0, split);
        }
        if (reverse) {
            // Fills a new array from the end of output, so index 0 gets output[length − 1].
            char[] reversed = new char[length];
            int step = opaqueStep + 83;
            opaqueState = step % 128;
            int parity = step % 2;
            for (; (index < length ? 69 : 91) != 91; index++) {
                reversed[index] = output[length - index - 1];
            }
            output = reversed;
        }
        return new String(output);
    }

    /**
     * Static bridge used by the layout-change listener in onCreateView to register a new
     * global-layout watcher.
     */
    static void watchLayoutOf(ResizableDialogFragment fragment) {
        int step = opaqueState + 103;
        opaqueStep = step % 128;
        int parity = step % 2;
        fragment.watchLayoutChanges();
        int next = opaqueStep + 5;
        opaqueState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Forwards to the view's clear(); does nothing before onCreateView or after onDestroy, when
     * contentView is null.
     */
    public void clearContent() {
        int step = opaqueState + 89;
        opaqueStep = step % 128;
        int parity = step % 2;
        CrosswordView view = this.contentView;
        if ((view != null ? 1 : 0) == 1) {
            view.clear();
            int next = opaqueStep + 111;
            opaqueState = next % 128;
            int nextParity = next % 2;
        }
    }

    /**
     * Throws UnsupportedOperationException, with the message from ActionHandler, when the
     * BoardModel still exists and reports DisplayMode.UNSUPPORTED; a collected BoardModel skips
     * that check. Otherwise it activates the view if there is one.
     */
    public void ensureSupported() throws UnsupportedOperationException {
        try {
            int step = opaqueState + 61;
            opaqueStep = step % 128;
            int parity = step % 2;
            int missing = 1;
            check: {
                if (parity == 0) {
                    Object settings = settingsRef.get();
                    int present;
                    try {
                        Class<Object> objectClass = Object.class;
                        byte[] table = nameTable;
                        ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                                .invoke(null, null)).intValue();
                        present = settings != null ? 62 : 0;
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                    if (present != 62) {
                        break check;
                    }
                } else if (settingsRef.get() == null) {
                    break check;
                }
                if (settingsRef.get().getDisplayMode() == DisplayMode.UNSUPPORTED) {
                    throw new UnsupportedOperationException(ActionHandler.getInstance().getUnsupportedModeMessage());
                }
            }
            CrosswordView view = this.contentView;
            // missing is 1, so this test is 0 only when the view exists.
            if ((view != null ? 0 : missing) == 0) {
                int next = opaqueStep + 27;
                opaqueState = next % 128;
                int flag = next % 2 != 0 ? 92 : 28;
                view.activate();
                if (flag == 92) {
                    try {
                        int crash = 70 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * After the superclass call, it registers a new layout watcher only when the BoardModel exists
     * and relative sizing is off, since relative mode recomputes its size from the screen
     * directly. applySizeToContent then runs in every case and itself returns early when the
     * BoardModel is gone.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            watch: {
                if (settingsRef.get() != null) {
                    int step = opaqueState + 39;
                    opaqueStep = step % 128;
                    if ((step % 2 == 0 ? 91 : 19) != 91) {
                        if ((!settingsRef.get().isRelativeSize() ? 24 : 15) == 15) {
                            break watch;
                        }
                    } else {
                        // Same test as the other branch: relative sizing breaks out before the
                        // watcher is registered.
                        boolean relative = settingsRef.get().isRelativeSize();
                        int flag;
                        try {
                            Class<Object> objectClass = Object.class;
                            byte[] table = nameTable;
                            ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                                    .invoke(null, null)).intValue();
                            flag = !relative ? 0 : 1;
                        } catch (Throwable e) {
                            try {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            } catch (Throwable rethrown) {
                                throw rethrown;
                            }
                        }
                        if (flag == 1) {
                            break watch;
                        }
                    }
                    int next = opaqueState + 19;
                    opaqueStep = next % 128;
                    int nextParity = next % 2;
                    watchLayoutChanges();
                }
            }
            applySizeToContent();
            int last = opaqueStep + 21;
            opaqueState = last % 128;
            int lastParity = last % 2;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Captures the BoardModel singleton weakly; setRetainInstance(true) keeps this instance and
     * its fields across activity recreation, so configuration changes arrive at
     * onConfigurationChanged on the same fragment.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        settingsRef = new WeakReference<>(BoardModel.getInstance());
        setRetainInstance(true);
        int step = opaqueState + 95;
        opaqueStep = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int crash = 56 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns no view when the BoardModel has been collected. Otherwise, in relative mode it first
     * stores screen-derived sizes in the model, then reads the model's sizes back, so fixed mode
     * uses whatever the model already held. It then builds the CrosswordView at that size,
     * requests a window feature and installs the watchers that trigger resizing.
     */
    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        try {
            context = getActivity();
            BoardModel boardModel = settingsRef.get();
            if ((boardModel == null ? 1 : 0) != 1) {
                sizing: {
                    if (boardModel.isRelativeSize()) {
                        Context serviceContext = context;
                        // Same interned name and reflective lookup as in applySizeToContent; the
                        // result is again used as the WindowManager.
                        String serviceName = decodeString("", 296, 2, 6, false).intern();
                        Object service;
                        try {
                            Object[] args = {serviceName};
                            byte[] table = nameTable;
                            byte head = table[52];
                            byte classSeed = (byte) head;
                            service = Class.forName(decodeName(classSeed, (byte) (classSeed & 0xf), (byte) (head + 1)))
                                    .getMethod(decodeName((byte) -table[4], (byte) (nameSeed & 0x3c), (byte) -table[26]), String.class)
                                    .invoke(serviceContext, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        WindowManager manager = (WindowManager) service;
                        DisplayMetrics metrics = new DisplayMetrics();
                        manager.getDefaultDisplay().getMetrics(metrics);
                        int heightPixels = metrics.heightPixels;
                        double screenWidth = metrics.widthPixels;
                        try {
                            // Width is stored before height; for a 720×1280 screen with ratios 0.9
                            // and 0.6 this stores 648 and 768. A rejected width skips the height,
                            // and the values read back below are the model's earlier ones.
                            boardModel.setContentWidth((int) (screenWidth * boardModel.getWidthRatio()));
                            boardModel.setContentHeight((int) (heightPixels * boardModel.getHeightRatio()));
                        } catch (IllegalArgumentException e) {
                            break sizing;
                        }
                        int step = opaqueStep + 33;
                        opaqueState = step % 128;
                        int parity = step % 2;
                    }
                }
                // Reads back what the model holds, so both sizing modes continue from the same
                // source; the int cast truncates.
                this.dialogWidth = (int) boardModel.getContentWidth();
                this.dialogHeight = (int) boardModel.getContentHeight();
                (this.contentView = new CrosswordView(getActivity(), model)).setOrientation(1);
                // Gives the new view its size before it is attached or laid out.
                this.contentView.setInitialSize(this.dialogWidth, this.dialogHeight);
                Dialog dialog = getDialog();
                if (dialog != null) {
                    int step = opaqueState + 61;
                    opaqueStep = step % 128;
                    int flag = step % 2 == 0 ? 76 : 94;
                    Window window = dialog.getWindow();
                    if (flag != 76) {
                        // Parity picks feature 1, Window.FEATURE_NO_TITLE, or 0,
                        // Window.FEATURE_OPTIONS_PANEL; requestFeature must come before the dialog
                        // receives its content view.
                        window.requestFeature(1);
                    } else {
                        window.requestFeature(0);
                    }
                    int next = opaqueStep + 23;
                    opaqueState = next % 128;
                    int nextParity = next % 2;
                }
                // First registration: the snapshot is taken before layout (0×0), so the first
                // layout with a real size triggers applySizeTo.
                watchLayoutChanges();
                View view = this.contentView;
                if (view != null) {
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View changed, int left, int top, int right, int bottom, int oldLeft,
                                int oldTop, int oldRight, int oldBottom) {
                            // Reacts only to size changes; a view moved by 10 px with unchanged
                            // width and height is ignored.
                            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                                watchLayoutOf(ResizableDialogFragment.this);
                            }
                        }
                    });
                }
                // Becomes the dialog's content once returned.
                CrosswordView result = this.contentView;
                int step = opaqueState + 53;
                opaqueStep = step % 128;
                int parity = step % 2;
                return result;
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Releases the view and clears the field before the superclass teardown, so later forwarding
     * calls see null and do nothing.
     */
    @Override
    public void onDestroy() {
        try {
            int step = opaqueStep + 93;
            opaqueState = step % 128;
            if ((step % 2 == 0 ? 24 : 93) != 24) {
                contentView.release();
                contentView = null;
                super.onDestroy();
                try {
                    Class<Object> objectClass = Object.class;
                    byte[] table = nameTable;
                    ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                            .invoke(null, null)).intValue();
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            } else {
                contentView.release();
                contentView = null;
                super.onDestroy();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Forwards pause to the view when it exists; afterwards it only updates the counters.
     */
    public void pauseContent() {
        try {
            int step = opaqueState + 9;
            opaqueStep = step % 128;
            int parity = step % 2;
            CrosswordView view = this.contentView;
            if ((view != null ? 38 : 69) == 38) {
                view.pause();
            }
            int next = opaqueState + 11;
            opaqueStep = next % 128;
            if ((next % 2 == 0 ? 43 : 74) != 74) {
                try {
                    Class<Object> objectClass = Object.class;
                    byte[] table = nameTable;
                    ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                            .invoke(null, null)).intValue();
                    return;
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Checks, in order: a locked orientation throws IllegalArgumentException with the locked
     * message; a model that supports several orientations accepts only 0 or 1, so 2 gets the
     * invalid message; otherwise, including when the BoardModel has been collected, only 0 is
     * accepted, so 1 gets the unsupported message. A valid value is forwarded to the view if it
     * exists.
     */
    public void setOrientation2(int orientation) {
        try {
            check: {
                if (settingsRef.get() != null) {
                    int step = opaqueStep + 117;
                    opaqueState = step % 128;
                    if ((step % 2 != 0 ? 0 : 1) != 0) {
                        if (!settingsRef.get().isOrientationLocked()) {
                            break check;
                        }
                    } else {
                        boolean locked = settingsRef.get().isOrientationLocked();
                        try {
                            int crash = 2 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (!locked) {
                            break check;
                        }
                    }
                    throw new IllegalArgumentException(ActionHandler.getInstance().getOrientationLockedMessage());
                }
            }
            // A collected BoardModel fails this test and falls into the stricter branch that
            // allows only 0.
            if (settingsRef.get() != null && (settingsRef.get().supportsMultipleOrientations() ? 90 : 68) != 68) {
                if (orientation != 0 && orientation != 1) {
                    throw new IllegalArgumentException(ActionHandler.getInstance().getInvalidOrientationMessage());
                }
            } else if (orientation != 0) {
                throw new IllegalArgumentException(ActionHandler.getInstance().getUnsupportedOrientationMessage());
            }
            CrosswordView view = this.contentView;
            if (view != null) {
                int step = opaqueState + 83;
                opaqueStep = step % 128;
                int parity = step % 2;
                // Applied only after all checks pass, so a rejected value never reaches the view.
                view.setContentOrientation(orientation);
                if (parity == 0) {
                    try {
                        Class<Object> objectClass = Object.class;
                        byte[] table = nameTable;
                        ((Integer) objectClass.getMethod(decodeName((byte) (table[10] + 1), (byte) (table[52] + 1), (byte) table[15]), null)
                                .invoke(null, null)).intValue();
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                }
                int next = opaqueState + 35;
                opaqueStep = next % 128;
                int nextParity = next % 2;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown
        // unchanged even when it is checked; the return type lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
