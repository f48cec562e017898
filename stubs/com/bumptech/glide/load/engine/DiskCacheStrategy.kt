/*
 * Stand-in for Glide's DiskCacheStrategy (see Glide.kt): NONE skips the disk cache.
 */
package com.bumptech.glide.load.engine

enum class DiskCacheStrategy { ALL, NONE, DATA, RESOURCE, AUTOMATIC }
