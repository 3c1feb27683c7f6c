/*
 * Stand-in for Glide 4's com.bumptech.glide.load.DataSource (see Glide): where a result came from.
 */
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE, MEMORY_CACHE
}
