package com.example.jesus.lib;

public final class R {

    public static final class string {
        public static final int app_name = 2131230803;
    }

    public static final class styleable {
        public static final int[] HoloCircleSeekBar = {R.attr.max, R.attr.wheel_size, R.attr.pointer_size, R.attr.show_text, R.attr.start_angle, R.attr.end_angle, R.attr.text_size, R.attr.init_position, R.attr.wheel_active_color, R.attr.wheel_unactive_color, R.attr.pointer_color, R.attr.pointer_halo_color, R.attr.text_color};
        public static final int HoloCircleSeekBar_max = 0;
        public static final int HoloCircleSeekBar_wheel_size = 1;
        public static final int HoloCircleSeekBar_pointer_size = 2;
        public static final int HoloCircleSeekBar_show_text = 3;
        public static final int HoloCircleSeekBar_start_angle = 4;
        public static final int HoloCircleSeekBar_end_angle = 5;
        public static final int HoloCircleSeekBar_text_size = 6;
        public static final int HoloCircleSeekBar_init_position = 7;
        public static final int HoloCircleSeekBar_wheel_active_color = 8;
        public static final int HoloCircleSeekBar_wheel_unactive_color = 9;
        public static final int HoloCircleSeekBar_pointer_color = 10;
        public static final int HoloCircleSeekBar_pointer_halo_color = 11;
        public static final int HoloCircleSeekBar_text_color = 12;
    }

    public static final class attr {
        public static final int max = 2130772151;
        public static final int wheel_size = 2130772260;
        public static final int pointer_size = 2130772261;
        public static final int show_text = 2130772262;
        public static final int start_angle = 2130772263;
        public static final int end_angle = 2130772264;
        public static final int text_size = 2130772265;
        public static final int init_position = 2130772266;
        public static final int wheel_active_color = 2130772267;
        public static final int wheel_unactive_color = 2130772268;
        public static final int pointer_color = 2130772269;
        public static final int pointer_halo_color = 2130772270;
        public static final int text_color = 2130772271;
    }
}
