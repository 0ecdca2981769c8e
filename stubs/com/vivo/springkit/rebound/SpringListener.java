/*
 * Stand-in for the vendor's spring animation kit: callbacks of a ReboundSpring.
 */
package com.vivo.springkit.rebound;

public interface SpringListener {
    void onSpringUpdate(ReboundSpring spring);

    void onSpringAtRest(ReboundSpring spring);

    void onSpringActivate(ReboundSpring spring);

    void onSpringEndStateChange(ReboundSpring spring);
}
