/*
 * Simulates a damped spring that pulls a value toward a target, moved forward by a caller that
 * passes the elapsed frame time to advance. advance caps that time at a static limit and spends it
 * in fixed 1 ms RK4 steps. It blends the leftover fraction with the state saved before the last
 * step, snaps to rest once the thresholds are met or overshoot clamping fires, and then notifies
 * listeners. The value, target and velocity setters ask the registry to activate the spring only
 * while registered is true, and the constructor sets it to false. The time cap is shared by every
 * instance, and updateMaxDeltaTime rewrites it from the display refresh rate of a weakly held
 * context.
 */
package com.vivo.springkit.rebound;

import android.content.Context;

import com.vivo.springkit.utils.DisplayUtil;
import com.vivo.springkit.utils.SpringLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 弹簧物理模型
 */
public class ReboundSpring {
    /**
     * Shared by all instances: each construction takes the current count and then increments it,
     * so ids read spring:0, spring:1 and so on.
     */
    private static int instanceCount = 0;
    private final String id;

    public String getId() {
        return id;
    }

    private SpringConfig springConfig;
    private double startValue;
    private double endValue;
    private SpringRegistry registry;

    private WeakReference<Context> contextRef = null;

    /**
     * Largest time in seconds that one advance call integrates. It is static, so a change made
     * through any instance's updateMaxDeltaTime applies to every spring.
     */
    private static double maxDeltaTimeSec = 0.064;

    private final SpringState currentState;

    /**
     * State captured just before the last integration step of an advance call; interpolate blends
     * the new state toward it.
     */
    private final SpringState previousState = new SpringState();
    /**
     * Probe state from the last RK4 step. Its position seeds the first force term of the next
     * advance call, and setAtRest resets it to the current position.
     */
    private final SpringState stepState = new SpringState();

    /**
     * When true, advance ends the motion as soon as isOvershooting reports the value past the
     * target.
     */
    private boolean overshootClampEnabled;

    /**
     * Rest flag as of the end of the previous advance. Starting true makes the first moving frame
     * fire onSpringActivate.
     */
    private boolean atRest = true;

    /**
     * Both thresholds must hold for rest; with zero tension only the speed threshold counts.
     */
    private double restSpeedThreshold = 0.005;
    private double restDisplacementThreshold = 0.005;


    /**
     * Iteration works on a snapshot, so listeners added or removed during a callback do not
     * disturb the current loop, and duplicates are ignored.
     */
    private CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 深度时间累加器
     */
    private double timeAccumulator = 0;
    private boolean registered = true;

    public ReboundSpring() {
        this.currentState = new SpringState();
        id = "spring:" + instanceCount++;
        registered = false;
        this.setSpringConfig(SpringConfig.DEFAULT_CONFIG);
    }

    public ReboundSpring setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.springConfig = springConfig;
        return this;
    }

    /**
     * By setting the current position and the end value to the same thing we effectively rest the
     * spring.
     */
    public ReboundSpring setCurrentValue(double currentValue) {
        return setCurrentValue(currentValue, true);
    }

    /**
     * Set the spring to the given value, but we have the option to end the animation
     * 通过设置，但是我们有一个选择来结束动画
     *
     * @param newCurrentValue the desired value for the coil spring
     * @param altSpringBehavior flag to change the behavior of the spring
     */

    public ReboundSpring setCurrentValue(double newCurrentValue, boolean altSpringBehavior) {
        // Resetting startValue means isOvershooting measures direction from this new position.
        startValue = newCurrentValue;
        currentState.position = newCurrentValue;
        if (registered) {
            registry.activateSpring(getId());
        }
        // setAtRest moves the target to the new position and zeroes velocity, so the spring stays
        // where it was placed.
        if (altSpringBehavior) {
            setAtRest();
        }
        // 更新深度时间值
        updateMaxDeltaTime();
        return this;
    }

    public double getCurrentValue() {
        return currentState.position;
    }

    private double distanceFrom(SpringState state) {
        return Math.abs(endValue - state.position);
    }

    /**
     * Set current target of the spring, it
     * will be used to calculate the spring displacement.
     * 设置当前的目标弹簧，它将用于计算弹簧位移。
     *
     * @param endValue the end value is current target value
     */
    public ReboundSpring setEndValue(double endValue) {
        // Skips activation and listener calls when the target is unchanged and the spring is
        // resting; a moving spring re-records startValue even for the same target.
        if (this.endValue == endValue && isAtRest()) {
            return this;
        }
        startValue = getCurrentValue();
        this.endValue = endValue;
        if (registered) {
            registry.activateSpring(getId());
        }
        for (SpringListener listener : listeners) {
            listener.onSpringEndStateChange(this);
        }
        return this;
    }

    public ReboundSpring setVelocity(double velocity) {
        if (velocity == currentState.velocity) {
            return this;
        }
        currentState.velocity = velocity;
        if (registered) {
            registry.activateSpring(getId());
        }
        return this;
    }

    public double getVelocity() {
        return currentState.velocity;
    }

    /**
     *            设置速度的门槛 一旦低于该值，弹簧则终止动画
     *            Sets the threshold, once it has fallen below, the spring terminates the animation
     * @param threshold the speed threshold 速度门槛
     */
    public ReboundSpring setRestSpeedThreshold(double threshold) {
        restSpeedThreshold = threshold;
        return this;
    }

    public ReboundSpring setRestDisplacementThreshold(double displacementFromRestThreshold) {
        restDisplacementThreshold = displacementFromRestThreshold;
        return this;
    }

    /**
     * 过冲
     *
     * @return 是否过冲
     */
    public boolean isOvershooting() {
        // Example: start 0, end 100, current 103 gives true. When start equals end, or tension is
        // zero, it is always false.
        return springConfig.tension > 0
                && ((startValue < endValue && getCurrentValue() > endValue)
                || (startValue > endValue && getCurrentValue() < endValue));
    }

    public void advance(double realDeltaTime) {
        // 判断当前帧是否在休眠状态
        boolean isAtRest = isAtRest();

        // Skips only when the spring is resting now and was resting after the last frame; a new
        // target makes isAtRest false, so integration resumes.
        if (isAtRest && atRest) {
            return;
        }

        // 判断更新值是否大于深度时间
        double adjustedDeltaTime = realDeltaTime;
        // Example: a 0.2 s stall with the 0.064 cap integrates only 0.064 s, which bounds the step
        // loop to about 64 iterations.
        if (realDeltaTime > maxDeltaTimeSec) {
            adjustedDeltaTime = maxDeltaTimeSec;
        }

        // 更新深度累加器值
        timeAccumulator += adjustedDeltaTime;

        // 张力系数
        double tension = springConfig.tension;
        // 摩擦系数
        double friction = springConfig.friction;

        // 当前位置值
        double position = currentState.position;
        // 当前速度值
        double velocity = currentState.velocity;
        // The first force term uses the previous step's probe position rather than the current
        // position.
        double tempPosition = stepState.position;
        double tempVelocity = stepState.velocity;

        // 固定迭代步长
        double dt = 0.001;

        // 循环迭代开始
        while (timeAccumulator >= dt) {
            // 深度时间累加器减去一个固定值，再进行判断与固定值的关系
            timeAccumulator -= dt;

            // 判断深度时间是否小于最小帧时间
            if (timeAccumulator < dt) {
                // 如果是，将当前状态赋值给之前的状态
                previousState.position = position;
                previousState.velocity = velocity;
            }

            // 更新动态学参数: 使用龙格·库塔 RK4方法计算当前的受力情况进行处理
            double d1Mag = (endValue - tempPosition) * tension - friction * velocity; // 根据当前位移计算当前受力
            double dv1 = velocity + d1Mag * dt * 0.5; // 根据力和时间计算速度，并让改变的速度乘0.5
            double d2Mag = (endValue - (position + velocity * dt * 0.5)) * tension - friction * dv1; // 根据半步位置计算受力
            double dv2 = velocity + d2Mag * dt * 0.5; // 根据第二个受力更新速度
            double d3Mag = (endValue - (position + dv1 * dt * 0.5)) * tension - friction * dv2; // 根据第二个半步位置计算受力
            tempPosition = position + dv2 * dt; // 根据速度来更新探测位置
            tempVelocity = velocity + d3Mag * dt; // 更新受力与时间计算速度
            // Weighted average (1, 2, 2, 1) / 6 of the four velocity samples, which gives the RK4
            // position update.
            position += (velocity + (dv1 + dv2) * 2 + tempVelocity) * (1.0 / 6.0) * dt;
            // The fourth acceleration is computed inline from the probe position and velocity of
            // step three.
            velocity += (d1Mag + (d2Mag + d3Mag) * 2 + ((endValue - tempPosition) * tension - friction * tempVelocity)) * (1.0 / 6.0) * dt;
        }

        stepState.position = tempPosition;
        stepState.velocity = tempVelocity;
        currentState.position = position;
        currentState.velocity = velocity;

        // 根据累加器的值进行插值
        if (timeAccumulator > 0) {
            // Example: a leftover of 0.0004 s gives alpha 0.4, so the result is 40% of the new
            // state and 60% of the state one step earlier.
            interpolate(timeAccumulator / dt);
        }

        //判断此时动画时都停止。
        if (isAtRest() || (overshootClampEnabled && isOvershooting())) {
            // 停止时使起始值、终点值与当前位置一致，并清零速度
            if (tension > 0) {
                startValue = endValue;
                currentState.position = endValue;
            } else {
                endValue = currentState.position;
                startValue = endValue;
            }

            // Goes through the setter, so the registry is asked to activate the spring when
            // registered is true; the call does nothing if velocity is already zero.
            setVelocity(0);
            // Forces this frame to report rest even when the overshoot clamp, not the thresholds,
            // ended the motion.
            isAtRest = true;
        }

        int notifyActivate = 0;

        int notifyAtRest = 0;
        // If the spring leaves rest and reaches it again within one call, both notifications fire.
        // Each listener then gets activate, update and rest in that order.
        if (atRest) {
            atRest = false;
            notifyActivate = 1;
        }
        if (isAtRest) {
            atRest = true;
            notifyAtRest = 1;
        }

        // 通知回调
        for (SpringListener listener : listeners) {
            if (notifyActivate == 1) {
                listener.onSpringActivate(this);
            }
            listener.onSpringUpdate(this);
            if (notifyAtRest == 1) {
                listener.onSpringAtRest(this);
            }
        }

    }

    public boolean isAtRest() {
        SpringLogger.debug("ReboundSpring", "SpeedThreshold ="+(Math.abs(currentState.velocity) <= restSpeedThreshold)+" , DistanceThreshold ="+(distanceFrom(currentState) <= restDisplacementThreshold));
        // Logs on every call, and advance calls it at least twice per frame.
        return Math.abs(currentState.velocity) <= restSpeedThreshold
                && (distanceFrom(currentState) <= restDisplacementThreshold
                || springConfig.tension == 0);
    }

    /**
     * Changes neither the atRest flag nor listeners; the next advance sees the resting state and
     * skips if atRest is already true.
     */
    public ReboundSpring setAtRest() {
        endValue = currentState.position;
        stepState.position = currentState.position;
        currentState.velocity = 0;
        return this;
    }

    private void interpolate(double alpha) {
        // alpha is in [0, 1): 0 returns previousState, and values near 1 return the newly
        // integrated state.
        currentState.position = currentState.position * alpha + previousState.position * (1 - alpha);
        currentState.velocity = currentState.velocity * alpha + previousState.velocity * (1 - alpha);
    }

    public void setContext(Context context){
        SpringLogger.debug("ReboundSpring", "setContext");
        // Held weakly, so the context can be garbage collected, after which updateMaxDeltaTime
        // just logs and returns.
        contextRef = new WeakReference<>(context);
    }

    private void updateMaxDeltaTime(){
        SpringLogger.debug("ReboundSpring","setMaxDeltaTimeSec");
        if(contextRef == null){
            SpringLogger.debug("ReboundSpring","null == mContextWeakReference");
            return;
        }
        Context context = contextRef.get();
        if(context ==null){
            SpringLogger.debug("ReboundSpring","null == context");
            return;
        }

        // Only the listed refresh rates change the cap; any other rate keeps the cap it already
        // had.
        int refreshRate = DisplayUtil.getRefreshRate(context);
        switch (refreshRate){
            case 30:
                maxDeltaTimeSec = 0.125;
                break;
            case 60:
                maxDeltaTimeSec = 0.064;
                break;
            case 72:
                maxDeltaTimeSec = 0.052;
                break;
            case 90:
                maxDeltaTimeSec = 0.041;
                break;
            case 120:
                maxDeltaTimeSec = 0.032;
                break;
            case 144:
                maxDeltaTimeSec = 0.026;
                break;
            default:
                break;
        }
        SpringLogger.debug("ReboundSpring","MAX_DELTA_TIME_SEC="+maxDeltaTimeSec);
    }


    /**
     * 弹簧状态
     */
    private static class SpringState {
        /**
         * 位置信息
         */
        double position;

        /**
         * 速度信息
         */
        double velocity;


    }


}
