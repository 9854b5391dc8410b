package at.apa.external.statistic.mapptracker;

public final class R {
    private R() {
    }
}
