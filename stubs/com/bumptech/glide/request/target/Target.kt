/*
 * Stand-in for Glide's Target (see Glide.kt): where a load goes.
 */
package com.bumptech.glide.request.target

interface Target<R>
