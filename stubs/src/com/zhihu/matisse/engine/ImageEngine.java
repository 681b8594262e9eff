// Stand-in for Matisse's ImageEngine (not served by any registry): the loader Matisse's own gallery would draw
// thumbnails with; the stand-in picks through the system picker, which draws its own.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
