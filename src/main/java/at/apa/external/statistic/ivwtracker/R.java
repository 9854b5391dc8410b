package at.apa.external.statistic.ivwtracker;

public final class R {
    private R() {
    }
}
