/*
 * Stand-in for the vendor's spring animation kit: tension and friction of a spring.
 */
package com.vivo.springkit.rebound;

public class SpringConfig {
    public static final SpringConfig DEFAULT_CONFIG = new SpringConfig(230.2, 22.0);

    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
