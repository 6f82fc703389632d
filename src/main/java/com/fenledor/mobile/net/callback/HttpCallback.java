/*
 * Callback base that discovers the payload type its concrete subclass declared, then receives
 * either the parsed result or a failure code and message.
 */
package com.fenledor.mobile.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallback<T> {

    /**
     * 子类给出的泛型类型
     */
    public Type getGenericityType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // Reached when the direct superclass has no type arguments, such as a raw subclass, so
        // callers get Object.
        return Object.class;
    }

    public abstract void onResolve(T t);

    public abstract void onFailed(int code, String msg);
}
