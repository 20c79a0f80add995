"""Writes the game's data files and placeholder assets into src/main/assets.

Run from the project's root with Debian's Python (it needs python3-pil, vorbis-tools,
fonts-droid-fallback and fonts-dejavu-core):  /usr/bin/python3 tools/assets/make.py
"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

import levels  # noqa: E402  data/data.bin, data/a.bin, data/m.bin and the level art
import ui  # noqa: E402  data/ui.bin, the menu and HUD art, sounds and the font

OUT = os.path.join("src", "main", "assets")

if __name__ == "__main__":
    levels.make(OUT)
    ui.make(OUT)
