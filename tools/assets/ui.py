"""The layout table data/ui.bin, the menu and HUD art, the sounds and the font.

Buttons are blue with a white word (frame 0) and orange with a dark word while pressed (frame 1);
panels are slate, titles teal, "off" marks red. Invisible touch zones (TextSprite rows) have no
image: the art of another row, or of the screen's background, shows the word at their place.
"""
import os
import shutil
import struct
import subprocess
import tempfile
import wave

from art import digits, png

BLUE = (40, 90, 190)
ORANGE = (250, 165, 20)
DARK = (40, 25, 0)
WHITE = (255, 255, 255)
PANEL = (35, 45, 70)
INNER = (55, 65, 95)
TITLE = (0, 130, 130)
RED = (200, 40, 40)
LINE = (200, 200, 220)
LIGHT = (235, 235, 220)


def zone(x, y, w, h):
    """A row with bounds only: a touch zone, a digit position or a sprite that is never drawn."""
    return (x, y, w, h, [])


def still(x, y, w, h, color, word=None, shape="rect", boxes=()):
    """Static art: one frame."""
    return (x, y, w, h, [(color, word, shape, WHITE, boxes)])


def button(x, y, w, h, word):
    """A button: frame 0 normal, frame 1 pressed."""
    return (x, y, w, h, [(BLUE, word, "rect", WHITE, ()), (ORANGE, word, "rect", DARK, ())])


def lit(x, y, w, h, word):
    """The pressed look of a zone whose normal look is drawn in the screen's background."""
    return (x, y, w, h, [(ORANGE, word, "rect", DARK, ())])


# The hub's bottom zones, left to right: help, options, about, scores, quit. They keep clear of
# the help screen's OK (415, 735, 65, 65): it acts on press, and the release reaches the hub.
HUB = {"HELP": (6, 705, 78, 80), "OPTIONS": (88, 705, 78, 80), "ABOUT": (170, 705, 78, 80),
       "SCORES": (252, 705, 78, 80), "QUIT": (334, 705, 78, 80)}
DIALOG_X = (370, 260, 60, 50)
# The OK of the round result's end panel (row 7/20), in the panel's pixels; row 7/21 is its zone.
RESULT_OK = (80, 150, 140, 50, BLUE, "OK")

LAYOUT = [
    {  # 0 hub (GameScreen2): zones in fm/bg, highlights while pressed
        1: lit(*HUB["SCORES"], "SCORES"), 2: zone(0, 0, 0, 0), 3: still(170, 8, 200, 44, TITLE, "LEVELS"),
        4: zone(40, 96, 400, 296), 5: zone(*HUB["SCORES"]), 6: zone(65, 96, 350, 296),
        7: zone(180, 392, 120, 4),
        8: (180, 362, 120, 28, [(INNER, "LEVEL %d" % (i + 1), "rect", WHITE, ()) for i in range(6)]),
        9: zone(30, 470, 420, 190), 10: zone(68, 24, 95, 21), 11: lit(*HUB["ABOUT"], "ABOUT"),
        12: lit(*HUB["OPTIONS"], "OPTIONS"), 13: lit(*HUB["HELP"], "HELP"), 14: zone(*HUB["OPTIONS"]),
        15: zone(*HUB["ABOUT"]), 16: zone(*HUB["QUIT"]), 17: button(384, 14, 90, 48, "STONE"),
        18: zone(*HUB["HELP"]), 19: lit(*HUB["QUIT"], "QUIT"),
    },
    {  # 1 About
        1: still(20, 120, 440, 560, PANEL), 2: still(100, 135, 280, 56, TITLE, "ABOUT"),
        3: still(30, 205, 420, 380, INNER), 4: still(170, 605, 140, 56, BLUE, "BACK"),
        5: zone(40, 215, 400, 360), 6: zone(170, 605, 140, 56),
    },
    {  # 2 TopScore: scores 1..5 go to rows 3, 7, 6, 5, 4
        1: still(170, 640, 140, 56, BLUE, "BACK"), 2: still(90, 120, 300, 60, TITLE, "TOP SCORES"),
        3: zone(150, 230, 192, 26), 4: zone(150, 510, 192, 26), 5: zone(150, 440, 192, 26),
        6: zone(150, 370, 192, 26), 7: zone(150, 300, 192, 26), 8: zone(170, 640, 140, 56),
    },
    {  # 3 Options: the "off" marks lie on the panel, which covers them again once switched on
        1: still(60, 180, 360, 440, PANEL), 2: still(100, 195, 280, 56, TITLE, "OPTIONS"),
        3: button(100, 290, 220, 80, "SOUND"), 4: button(100, 400, 220, 80, "MUSIC"),
        5: still(88, 276, 316, 218, LINE, shape="outline"), 6: still(170, 530, 140, 56, BLUE, "BACK"),
        7: still(330, 300, 60, 60, RED, "OFF"), 8: still(330, 410, 60, 60, RED, "OFF"),
        9: zone(170, 530, 140, 56),
    },
    {  # 4 LevelScene (no screen id builds it)
        1: button(10, 720, 120, 64, "BACK"), 2: zone(200, 30, 95, 21), 3: button(350, 720, 120, 64, "STONE"),
        4: still(140, 90, 200, 56, TITLE, "STAGES"), 5: button(0, 0, 90, 60, "GO"),
    },
    {  # 5 the confirm dialog of the hub, pause, failure and result screens
        1: still(50, 260, 380, 280, PANEL, boxes=[(320, 0, 60, 50, RED, "X")]),
        2: still(70, 272, 290, 46, TITLE, "CONFIRM"), 3: zone(*DIALOG_X),
        4: still(70, 330, 340, 60, INNER),
        5: button(80, 420, 140, 80, "YES"), 6: button(260, 420, 140, 80, "NO"),
    },
    {  # 6 pause (MenuScreen)
        1: still(70, 200, 340, 400, PANEL), 2: still(100, 215, 240, 56, TITLE, "PAUSED"),
        3: zone(352, 206, 52, 50), 4: button(120, 300, 240, 64, "RESUME"),
        5: button(120, 384, 240, 64, "MENU"), 6: button(120, 468, 240, 64, "RETRY"),
        7: still(352, 206, 52, 50, RED, "X"), 8: still(70, 200, 340, 400, LINE, shape="outline"),
        9: still(90, 550, 300, 34, INNER),
    },
    {  # 7 round result (GameScreen); 16-19 are digit positions, 20 the end panel, 21 its OK
        1: still(40, 110, 400, 70, TITLE, "RESULT"), 2: still(40, 180, 400, 260, PANEL),
        3: still(40, 440, 400, 120, PANEL), 4: still(40, 560, 400, 50, PANEL),
        5: still(60, 120, 50, 50, (250, 220, 60), "*", "ellipse"),
        6: still(60, 196, 140, 40, None, "SCORE"), 7: still(60, 256, 140, 40, None, "TIME"),
        8: still(60, 316, 140, 40, None, "BONUS"), 9: still(60, 376, 140, 40, None, "GOLD"),
        10: button(56, 460, 116, 72, "NEXT"), 11: button(182, 460, 116, 72, "MENU"),
        12: button(308, 460, 116, 72, "RETRY"),
        13: still(60, 246, 360, 3, LINE), 14: still(60, 306, 360, 3, LINE), 15: still(60, 366, 360, 3, LINE),
        16: zone(220, 200, 150, 31), 17: zone(220, 260, 150, 31), 18: zone(220, 320, 150, 31),
        19: zone(220, 380, 150, 31),
        20: (90, 290, 300, 220, [(RED, "TARGET MISSED", "rect", WHITE, [RESULT_OK]),
                                 ((40, 150, 60), "ALL CLEAR", "rect", WHITE, [RESULT_OK])]),
        21: zone(170, 440, 140, 50),
    },
    {  # 8 failure (OptionScreen)
        1: still(60, 200, 360, 420, PANEL), 2: still(90, 215, 300, 56, TITLE, "GAME OVER"),
        3: still(80, 280, 320, 40, INNER), 4: still(80, 330, 320, 3, LINE),
        5: button(120, 350, 240, 64, "REVIVE"), 6: button(120, 430, 240, 64, "MENU"),
        7: button(120, 510, 240, 64, "RETRY"), 8: still(60, 200, 360, 420, LINE, shape="outline"),
        9: still(80, 582, 320, 3, LINE), 10: still(80, 586, 320, 24, INNER),
    },
    {  # 9 HUD: top bar (hp, targets left, gold), bottom row of buttons with their item counts
        1: still(0, 0, 480, 84, (15, 20, 40, 170)),
        2: zone(46, 12, 200, 20), 3: button(4, 732, 88, 64, "PAUSE"),
        4: still(8, 44, 84, 34, INNER, "LEFT"), 5: zone(98, 46, 60, 31), 6: zone(340, 14, 114, 21),
        7: button(388, 732, 88, 64, "RIGHT"), 8: still(262, 10, 72, 28, INNER, "GOLD"),
        9: button(292, 732, 88, 64, "BOMB"), 10: button(196, 732, 88, 64, "SHIELD"),
        11: button(100, 732, 88, 64, "HEAL"),
        12: zone(200, 736, 42, 14), 13: zone(104, 736, 42, 14), 14: zone(296, 736, 42, 14),
    },
    {  # 10 Stone panel; the count (row 6) is drawn with run/curstone
        1: still(40, 150, 400, 500, PANEL), 2: still(40, 150, 400, 500, LINE, shape="outline"),
        3: still(100, 165, 280, 56, TITLE, "STONES"), 4: still(60, 235, 360, 80, INNER),
        5: still(80, 245, 60, 60, (150, 80, 200), "GOLD", "ellipse"), 6: zone(160, 268, 100, 14),
        7: zone(170, 575, 140, 56), 8: still(170, 575, 140, 56, BLUE, "CLOSE"),
        9: still(60, 330, 360, 230, INNER),
        10: button(76, 346, 160, 96, "BUY 1"), 11: button(244, 346, 160, 96, "BUY 2"),
        12: button(76, 452, 160, 96, "BUY 3"), 13: button(244, 452, 160, 96, "BUY 4"),
    },
]

SOUNDS = ["bg.ogg", "bg_0.ogg", "bg_1.ogg", "bg_2.ogg", "bomb2.ogg", "fire.ogg", "button.ogg",
          "addstone.ogg", "addtools.ogg", "attack1.wav", "attack2.wav", "die.ogg"]


def be(fmt, *v):
    return struct.pack(">" + fmt, *v)


def make(out):
    layout(out)
    images(out)
    sounds(out)
    os.makedirs(os.path.join(out, "font"), exist_ok=True)
    shutil.copyfile("/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf",
                    os.path.join(out, "font", "font0.ttf"))


def layout(out):
    """data/ui.bin in the form SpriteLayout reads; one page (PNG under ui/) per frame."""
    rows, anims, pages = be("h", len(LAYOUT)), [], []
    for g, group in enumerate(LAYOUT):
        assert sorted(group) == list(range(1, len(group) + 1))
        rows += be("h", len(group))
        for r in range(1, len(group) + 1):
            x, y, w, h, looks = group[r]
            if not looks:
                rows += be("8h", x, y, w, h, -1, -1, -1, 0)
                continue
            rows += be("8h", x, y, w, h, len(anims), 0, 0, 0)
            frames = b""
            for f, (color, word, shape, word_color, boxes) in enumerate(looks):
                path = "ui/%d_%d_%d" % (g, r, f)
                png(out, path, w, h, color, word, shape, word_color, boxes)
                frames += be("8h", len(pages), -(w >> 1), -(h >> 1), -(w >> 1), -(h >> 1), w - (w >> 1),
                             h - (h >> 1), 1)
                pages.append((path, 1 << g))
            anims.append(be("hh", 1, len(looks)) + frames)
    data = be("i", len(rows)) + rows + be("h", len(anims)) + b"".join(anims) + be("h", len(pages))
    for path, mask in pages:
        data += be("H", len(path)) + path.encode() + be("h", mask)
    os.makedirs(os.path.join(out, "data"), exist_ok=True)
    with open(os.path.join(out, "data", "ui.bin"), "wb") as f:
        f.write(data)


def images(out):
    """The images the screens and the HUD load by path."""
    hub = [(40, 220, 86, 77, BLUE, "<"), (355, 220, 86, 77, BLUE, ">"), (16, 420, 448, 256, LIGHT, None)]
    hub += [(x, y, w, h, BLUE, word) for word, (x, y, w, h) in HUB.items()]
    png(out, "fm/bg", 480, 800, (30, 45, 90), boxes=hub)
    png(out, "fm/menu", 480, 800, (25, 25, 60), "TITLE")
    png(out, "fm/start1", 150, 70, BLUE, "START")
    png(out, "fm/start2", 150, 70, ORANGE, "START", word_color=DARK)
    png(out, "logo", 320, 160, RED, "LOGO")
    for i, color in enumerate([(60, 140, 60), (140, 90, 40), (60, 100, 160), (130, 60, 130), (150, 60, 60),
                               (70, 130, 130)]):
        png(out, "fm/pic_%d_0" % i, 200, 200, color)
    png(out, "fm/pic_bg", 220, 220, (230, 200, 120), shape="frame")
    png(out, "fm/suo", 80, 80, RED, "LOCK", "ellipse")
    png(out, "fm/gdt", 10, 220, (90, 90, 110))
    png(out, "fm/gdk", 10, 40, WHITE)
    png(out, "moreGame", 95, 95, (130, 60, 160), "MORE")
    png(out, "help", 480, 800, (30, 40, 70), "HELP", boxes=[(415, 735, 65, 65, BLUE, "OK")])
    png(out, "load/bg", 480, 800, (15, 25, 45))
    png(out, "load/load1", 320, 40, (70, 70, 90))
    png(out, "load/load2", 300, 24, (60, 200, 80))
    png(out, "load/load", 240, 40, None, "LOADING")
    png(out, "run/baifen", 30, 31, None, "%", word_color=(255, 220, 60))
    png(out, "run/hp", 200, 20, (60, 210, 70))
    png(out, "run/boss_hp_0", 30, 300, (90, 20, 20))
    png(out, "run/boss_hp_1", 16, 286, (240, 50, 40))
    png(out, "run/ui_j", 30, 40, (240, 200, 40), "G", "ellipse", word_color=DARK)
    png(out, "run/ui_s", 12, 6, WHITE)
    for i, color in enumerate([(80, 220, 255, 170), (120, 235, 255, 200), (180, 250, 255, 230),
                               (120, 235, 255, 200)]):
        png(out, "jg/%d" % (i + 1), 40, 700, color)
    png(out, "gift_1", 60, 50, (220, 60, 150), "GIFT 1")
    png(out, "gift_2", 60, 50, (150, 60, 220), "GIFT 2")
    # The SMS panel is drawn centred at (240, 400): its corner is (60, 170) on the screen.
    png(out, "sms/bg", 360, 460, PANEL, boxes=[(236, 41, 78, 60, RED, "X")])
    png(out, "sms/name_1", 110, 30, None, "GIFT 1")
    png(out, "sms/name_2", 110, 30, None, "GIFT 2")
    png(out, "sms/10", 80, 30, None, "10", word_color=(255, 220, 60))
    png(out, "sms/20", 80, 30, None, "20", word_color=(255, 220, 60))
    png(out, "sms/get1", 124, 62, BLUE, "GET")
    png(out, "sms/get2", 124, 62, ORANGE, "GET", word_color=DARK)
    png(out, "study/0_0", 320, 100, TITLE, "TUTORIAL")
    png(out, "study/0_1", 120, 40, INNER)
    png(out, "study/1_0", 400, 150, (60, 110, 80))
    png(out, "study/2_0", 200, 100, (110, 70, 50))
    png(out, "study/3_0", 200, 100, (60, 90, 130))
    png(out, "study/play1", 120, 120, BLUE, "PLAY")
    png(out, "study/play2", 120, 120, ORANGE, "PLAY", word_color=DARK)
    for path, cw, ch, color in [("fm/num", 19, 21, (255, 220, 60)), ("fm/topscore", 24, 26, WHITE),
                                ("run/jiesuan", 30, 31, (255, 220, 60)), ("num", 14, 14, WHITE),
                                ("run/curstone", 10, 14, WHITE), ("run/hp_num", 15, 20, WHITE),
                                ("run/ui_bs", 13, 17, (255, 220, 60))]:
        digits(out, path, cw, ch, color)


def sounds(out):
    """Silent sounds: 0.1 s of 16-bit mono; the .ogg ones through oggenc."""
    os.makedirs(os.path.join(out, "sound"), exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp:
        silent = os.path.join(tmp, "silent.wav")
        with wave.open(silent, "wb") as w:
            w.setnchannels(1)
            w.setsampwidth(2)
            w.setframerate(22050)
            w.writeframes(b"\0\0" * 2205)
        for name in SOUNDS:
            file = os.path.join(out, "sound", name)
            if name.endswith(".wav"):
                shutil.copyfile(silent, file)
            else:
                subprocess.run(["oggenc", "-Q", "--serial", "1", "-o", file, silent], check=True)
