package io.pelradex.sdk.models.performance;

/**
 * One measured value (for example frames per second) over a stretch of the game.
 */
public class PerformanceMetric {
    private String name;
    private double currentValue;
    private double maxValue;
    private double averageValue;
    private double totalValue;

    /**
     * No field has a setter, so a metric never changes after it is created.
     */
    public PerformanceMetric(String name, double currentValue, double maxValue, double averageValue, double totalValue) {
        this.name = name;
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.averageValue = averageValue;
        this.totalValue = totalValue;
    }

    public String getName() {
        return name;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getAverageValue() {
        return averageValue;
    }

    public double getTotalValue() {
        return totalValue;
    }

    /**
     * A step passed between two points in the game, and how long after the previous step.
     */
    public static class PerformanceSubPoints {
        private String pointInGame;
        private long timeSincePreviousStep;

        public PerformanceSubPoints(String pointInGame, long timeSincePreviousStep) {
            this.pointInGame = pointInGame;
            this.timeSincePreviousStep = timeSincePreviousStep;
        }
    }
}
