/*
 * Mutable pair of integer width and height, with a no-argument constructor that sets both to zero.
 */
package com.dalrorix.applock.obj;

public class SizeInt {


    public SizeInt()
    {
        this.width = 0;
        this.height = 0;
    }

    public SizeInt(int width, int height) {

        this.width = width;
        this.height = height;
    }

    public int width;
    public int height;
}
