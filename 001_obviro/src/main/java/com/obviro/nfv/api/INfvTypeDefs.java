/*
 * Groups the shared NFV type definitions, now only CrudAction, which callers reach as
 * INfvTypeDefs.CrudAction or inherit by implementing the interface.
 */
package com.obviro.nfv.api;

/**
 * Shared definitions of the NFV classes.
 */
public interface INfvTypeDefs {

    /**
     * The change made to an NFV object, which picks the text of the job created for it.
     */
    enum CrudAction {
        CREATE,
        UPDATE,
        DELETE,
        ENABLE,
        DISABLE
    }

}
