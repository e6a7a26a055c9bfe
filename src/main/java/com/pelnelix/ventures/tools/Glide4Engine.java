package com.pelnelix.ventures.tools;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image engine (Glide 4).
 */
public class Glide4Engine implements ImageEngine {
}
