/*
 * Implements ApiClient so that every overridden method, dump included, fails by throwing the
 * UnsupportedOperationException built in the constructor from the given message.
 */
package com.google.android.gms.internal;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class UnsupportedApiClient extends com.google.android.gms.common.api.ApiClient {
    /**
     * One instance is rethrown on each call, so its stack trace always points at construction, not
     * at the call that failed.
     */
    private final UnsupportedOperationException exception;
    
    public UnsupportedApiClient(final String s) {
        this.exception = new UnsupportedOperationException(s);
    }
    
    @Override
    public void a(final com.google.android.gms.common.api.ApiClient.ConnectionListener listener) {
        throw this.exception;
    }
    
    @Override
    public void dump(final String s, final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
        throw this.exception;
    }
    
    @Override
    public void b() {
        throw this.exception;
    }
    
    @Override
    public void b(final com.google.android.gms.common.api.ApiClient.ConnectionListener listener) {
        throw this.exception;
    }
    
    @Override
    public void c() {
        throw this.exception;
    }
}
