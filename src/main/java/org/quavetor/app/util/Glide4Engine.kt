package org.quavetor.app.util

import com.sobey.matisse.engine.ImageEngine

/** Matisse 的图片加载引擎（Glide 4） */
class Glide4Engine : ImageEngine
