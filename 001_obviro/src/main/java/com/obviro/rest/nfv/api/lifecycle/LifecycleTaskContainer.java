package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskContainerImpl;

/**
 * The lifecycle tasks of one descriptor, as the artifact calls send and answer them.
 */
@JsonDeserialize(as = LifecycleTaskContainerImpl.class)
public interface LifecycleTaskContainer
{
}
