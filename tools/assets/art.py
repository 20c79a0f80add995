"""Placeholder art: one solid shape per image, with an optional word, written as PNG."""
import os

from PIL import Image, ImageDraw, ImageFont

WORD_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"


def png(out, path, w, h, color, word=None, shape="rect", word_color=(255, 255, 255, 255)):
    """Writes <out>/<path>.png: a w x h image holding one shape ("rect", "ellipse" or "frame")
    in color (r, g, b[, a]) on a transparent ground, and the word centred on it."""
    color = tuple(color) + ((255,) if len(color) == 3 else ())
    img = Image.new("RGBA", (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    if shape == "ellipse":
        d.ellipse([0, 0, w - 1, h - 1], fill=color)
    elif shape == "frame":
        d.rectangle([0, 0, w - 1, h - 1], outline=color, width=max(1, min(w, h) // 12))
    else:
        d.rectangle([0, 0, w - 1, h - 1], fill=color)
    if word:
        size = max(8, min(h * 3 // 5, w * 2 // max(1, len(word)) - 2))
        font = ImageFont.truetype(WORD_FONT, size)
        box = d.textbbox((0, 0), word, font=font)
        d.text(((w - box[2] - box[0]) / 2, (h - box[3] - box[1]) / 2), word, font=font, fill=word_color)
    save(img, out, path)


def digits(out, path, cw, ch, color):
    """A digit strip: glyphs 0..9 side by side, each cw x ch."""
    img = Image.new("RGBA", (cw * 10, ch), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    font = ImageFont.truetype(WORD_FONT, max(6, ch - 2))
    for i in range(10):
        box = d.textbbox((0, 0), str(i), font=font)
        d.text((i * cw + (cw - box[2] + box[0]) / 2 - box[0], (ch - box[3] + box[1]) / 2 - box[1]), str(i),
               font=font, fill=tuple(color) + ((255,) if len(color) == 3 else ()))
    save(img, out, path)


def save(img, out, path):
    file = os.path.join(out, path + ".png")
    os.makedirs(os.path.dirname(file), exist_ok=True)
    img.save(file, optimize=True)
