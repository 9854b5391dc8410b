package at.apa.external.statistic.shared;

public final class R {
    private R() {
    }
}
