/*
 * Getter and setter pairs for a scale, a threshold, and the last value and delta seen.
 */
package unnamed;

public interface FloatThresholds {

    float getScale();

    void setScale(float scale);

    float getLastValue();

    void setLastValue(float value);

    float getLastDelta();

    void setLastDelta(float delta);

    float getThreshold();

    void setThreshold(float threshold);
}
