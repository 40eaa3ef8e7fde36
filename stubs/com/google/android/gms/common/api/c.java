package com.google.android.gms.common.api;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for Google Play services' API client base class (not served here).
 */
public abstract class c {
    /** Connection listener type. */
    public interface c_2 {
    }

    public abstract void a(c_2 listener);

    public abstract void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void b();

    public abstract void b(c_2 listener);

    public abstract void c();
}
