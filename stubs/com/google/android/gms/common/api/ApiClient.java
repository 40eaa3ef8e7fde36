package com.google.android.gms.common.api;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for Google Play services' API client base class (not served here).
 */
public abstract class ApiClient {
    public interface ConnectionListener {
    }

    public abstract void a(ConnectionListener listener);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void b();

    public abstract void b(ConnectionListener listener);

    public abstract void c();
}
