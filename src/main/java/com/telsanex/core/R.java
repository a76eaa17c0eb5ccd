package com.telsanex.core;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        /** 主题App Theme
         */
        public static final int AppTheme=0x7f090078;
    }
    public static final class string {
        public static final int app_name=0x7f070073;
    }
}
