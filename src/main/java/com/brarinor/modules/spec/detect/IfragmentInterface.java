/*
 * Callbacks a parent fragment provides to child detection fragments: status taps, device commands,
 * and water/micro view switching.
 */
package com.brarinor.modules.spec.detect;

/**
 * 实现此接口的类,可以处理onClickParentEvent()接口
 */
public abstract interface IfragmentInterface {
    public abstract void onClickParentEvent();

    public abstract void writeCmd2Device(int status);

    public abstract void water2micro();

    public abstract void micro2water();
}
