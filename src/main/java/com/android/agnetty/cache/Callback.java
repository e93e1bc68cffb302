package com.android.agnetty.cache;

/**
 * Simple Listener for picasso image loading,
 *
 */
public interface Callback {

    void onSuccess();

    void onError();

    /**
     * Methods to use empty listener instead of null
     */
    public static class EmptyCallback implements Callback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

}
