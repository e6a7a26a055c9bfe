package com.download.library;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}
        public static final int download_files_public = 0x7f140002;
    }

    public static final class string {
        private string() {}
        public static final int download_click_open = 0x7f1100bf;
        public static final int download_coming_soon_download = 0x7f1100c0;
        public static final int download_current_downloaded_length = 0x7f1100c1;
        public static final int download_current_downloading_progress = 0x7f1100c2;
        public static final int download_download_fail = 0x7f1100c3;
        public static final int download_file_download = 0x7f1100c4;
        public static final int download_paused = 0x7f1100c5;
        public static final int download_tips = 0x7f1100c6;
        public static final int download_trickter = 0x7f1100c7;
    }
}
