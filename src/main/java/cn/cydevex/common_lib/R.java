package cn.cydevex.common_lib;

public final class R {

    private R() {
    }
}
