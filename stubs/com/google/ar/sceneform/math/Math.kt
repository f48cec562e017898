/*
 * Stand-in for Sceneform's vector math (see Sceneform.kt).
 */
package com.google.ar.sceneform.math

/**
 * Read-only here; Sceneform's Vector3 has mutable public x, y and z fields.
 */
data class Vector3(val x: Float, val y: Float, val z: Float)

/** A rotation; the constructor normalises it. */
class Quaternion(x: Float, y: Float, z: Float, w: Float) {
    var x: Float
    var y: Float
    var z: Float
    var w: Float

    init {
        val length = Math.sqrt((x * x + y * y + z * z + w * w).toDouble()).toFloat().takeIf { it > 0f } ?: 1f
        this.x = x / length
        this.y = y / length
        this.z = z / length
        this.w = w / length
    }

    /** Copies the given rotation into this one. */
    fun set(other: Quaternion) {
        x = other.x; y = other.y; z = other.z; w = other.w
    }

    companion object {
        @JvmStatic
        fun multiply(lhs: Quaternion, rhs: Quaternion) = Quaternion(
                lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y,
                lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x,
                lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w,
                lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z)
    }
}
