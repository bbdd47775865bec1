package com.qualeza.allpowerful.ads;

public final class R {
    private R() {
    } /* nothing to do; disallow instantiation of a static class */
}
