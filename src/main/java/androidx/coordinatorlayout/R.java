package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130903410;
        public static int keylines = 2130903726;
        public static int layout_anchor = 2130903738;
        public static int layout_anchorGravity = 2130903739;
        public static int layout_behavior = 2130903740;
        public static int layout_dodgeInsetEdges = 2130903789;
        public static int layout_insetEdge = 2130903799;
        public static int layout_keyline = 2130903800;
        public static int statusBarBackground = 2130904197;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131230872;
        public static int end = 2131231038;
        public static int left = 2131231171;
        public static int none = 2131231311;
        public static int right = 2131231406;
        public static int start = 2131231498;
        public static int top = 2131231565;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131887329;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {2130903726, 2130904197};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130903738, 2130903739, 2130903740, 2130903789, 2130903799, 2130903800};

        private styleable() {
        }
    }
}
