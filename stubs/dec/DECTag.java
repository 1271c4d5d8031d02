package dec;

/** Stand-in for the host framework that loads validators: a tag; maxOcc -1 is unbounded. */
public record DECTag(String name, int id, int minOcc, int maxOcc, boolean root) {
}
