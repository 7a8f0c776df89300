package com.obletix;

public interface FetchSource {
    boolean matches(BaseBuffer message);
}
