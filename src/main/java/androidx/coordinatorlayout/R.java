package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903351;
        public static final int keylines = 2130903636;
        public static final int layout_anchor = 2130903647;
        public static final int layout_anchorGravity = 2130903648;
        public static final int layout_behavior = 2130903649;
        public static final int layout_dodgeInsetEdges = 2130903694;
        public static final int layout_insetEdge = 2130903703;
        public static final int layout_keyline = 2130903704;
        public static final int statusBarBackground = 2130904021;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296358;
        public static final int end = 2131296435;
        public static final int left = 2131296507;
        public static final int none = 2131296591;
        public static final int right = 2131296625;
        public static final int start = 2131296702;
        public static final int top = 2131296748;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131887207;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130903636, 2130904021};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903647, 2130903648, 2130903649, 2130903694, 2130903703, 2130903704};

        private styleable() {
        }
    }
}
