package cn.melsania.jsbridge;

public final class R {

    private R() {
    }

    public static final class array {
        public static final int debug_url_list = 2130903042;

        private array() {
        }
    }
}
