"""The layout table data/ui.bin, the menu and HUD art, the sounds and the font."""


def make(out):
    pass
