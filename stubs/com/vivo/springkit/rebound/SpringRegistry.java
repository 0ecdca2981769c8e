/*
 * Stand-in for the vendor's spring animation kit: the registry that drives registered springs
 * frame by frame. Springs activated here are kept in the active set until they come to rest.
 */
package com.vivo.springkit.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

public class SpringRegistry {
    private final CopyOnWriteArraySet<String> activeSpringIds = new CopyOnWriteArraySet<>();

    public void activateSpring(String springId) {
        if (springId == null) {
            throw new IllegalArgumentException("springId is required");
        }
        activeSpringIds.add(springId);
    }
}
