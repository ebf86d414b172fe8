package com.c.a.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T} together with its raw class.
 */
public class TypeToken<T> {

    final Class<? super T> rawType;
    final Type type;
    final int hash;
  
    /**
     * Constructs a new type literal. Derives the represented type from the
     * type argument of the generic superclass.
     */
    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A subclass declared without a type argument has a plain Class as its superclass, so
        // there is no type to read and construction fails.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Index 0 is the single type parameter; canonicalizing lets equal types built by different
        // Type implementations compare and hash alike.
        this.type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Computed once; type is final, so the cached hash never goes stale.
        this.hash = type.hashCode();
    }

    /**
     * Constructs a type literal for the given type.
     */
    @SuppressWarnings("unchecked")
    private TypeToken(Type type) {
        // A null type is rejected before canonicalizing, so type is never null afterwards.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    /**
     * Returns the hash code for this type.
     */
    @Override public final int hashCode() {
        return this.hash;
    }

    /**
     * Returns {@code true} if {@code o} is a type token with identical
     * type information.
     */
    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(this.type, ((TypeToken<?>) o).type);
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Gets type literal for the given {@code Type} instance.
     */
    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    /**
     * Gets type literal for the given {@code Class} instance.
     */
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }
}
