// Stand-in for Matisse fork com.sobey.matisse (not served): the type of the image engine handed to a selection. The
// system picker that this stand-in opens draws its own thumbnails, so nothing is asked of an engine.
package com.sobey.matisse.engine;

public interface ImageEngine {
}
