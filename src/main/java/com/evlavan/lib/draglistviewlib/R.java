package com.evlavan.lib.draglistviewlib;

public final class R {

    public static final class string {
        public static final int app_name=0x7f050048;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f0c0038;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f070072;
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=1;
        public static final int RecyclerView_reverseLayout=3;
        public static final int RecyclerView_spanCount=2;
        public static final int RecyclerView_stackFromEnd=4;
        public static final int[] RecyclerView=new int[]{16842948, 2130772051, 2130772052, 2130772053, 2130772054};
    }

    public static final class layout {
        public static final int drag_item_recycler_view=0x7f030020;
    }

    public static final class attr {
        public static final int layoutManager=0x7f010053;
        public static final int reverseLayout=0x7f010055;
        public static final int spanCount=0x7f010054;
        public static final int stackFromEnd=0x7f010056;
    }
}
