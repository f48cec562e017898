/*
 * Stand-in for Glide's GlideException (see Glide.kt): a failed load.
 */
package com.bumptech.glide.load.engine

class GlideException(message: String) : Exception(message)
