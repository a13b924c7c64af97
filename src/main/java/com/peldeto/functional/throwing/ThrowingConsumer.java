package com.peldeto.functional.throwing;

/**
 * Consumer whose body may throw a checked exception. accept declares none: a checked exception
 * from the body comes out wrapped in a RuntimeException, an unchecked one as it is.
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
    void acceptThrows(T t) throws Exception;

    default void accept(T t) {
        try {
            acceptThrows(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
