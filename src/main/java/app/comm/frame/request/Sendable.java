package app.comm.frame.request;

// Clasa implementujaca wysylana
// Data frame
public interface Sendable {
}
