"""Level data: data/data.bin, data/a.bin, data/m.bin and the level art of the six hub levels.

Formats are those of the readers: GameDataLoader.loadHeader/loadLevel and LoadingThread step 2
(data.bin), Animation.readLevelIds/readFile (a.bin), Camera.load (m.bin). All big-endian.
"""
import math
import os
import struct

from art import png

LEVELS = 6
CLASSES = 101           # per-class records in the header (Monster.typeRows has 101 entries)
OBJECTS = 102           # objectEntries: the code uses fixed ids up to 101
MAP_W = 480


def map_height(level):
    return 2400 + 200 * level


# --- a.bin: pages (placeholder images) and animations ---------------------------------------

# page name -> (w, h, colour, word, shape); each page is obj/<name>.png
PAGES = {
    "player": (48, 56, (40, 110, 255), "P", "rect"),
    "player_hit": (48, 56, (200, 220, 255), "P", "rect"),
    "pbullet": (10, 22, (120, 235, 255), None, "ellipse"),
    "ebullet": (14, 14, (255, 110, 30), None, "ellipse"),
    "abullet": (16, 16, (255, 50, 200), None, "ellipse"),
    "enemy_a": (48, 44, (220, 40, 40), "E", "rect"),
    "enemy_b": (60, 52, (200, 100, 20), "E", "rect"),
    "turret": (56, 56, (150, 30, 110), "T", "rect"),
    "enemy_c": (44, 60, (230, 70, 110), "E", "rect"),
    "hit": (56, 56, (255, 255, 255), None, "rect"),
    "blast": (64, 64, (255, 220, 60), None, "ellipse"),
    "blast_big": (180, 150, (255, 220, 60), None, "ellipse"),
    "coin": (22, 22, (255, 200, 0), "$", "ellipse"),
    "weapon": (30, 30, (60, 220, 60), "W", "rect"),
    "heal": (30, 30, (255, 120, 160), "+", "rect"),
    "boss0": (180, 120, (120, 0, 60), "BOSS", "rect"),
    "boss1": (180, 120, (90, 20, 120), "BOSS", "rect"),
    "boss2": (180, 120, (140, 40, 0), "BOSS", "rect"),
    "boss3": (180, 120, (20, 90, 90), "BOSS", "rect"),
    "boss4": (180, 120, (100, 100, 20), "BOSS", "rect"),
    "boss5": (180, 120, (60, 60, 60), "BOSS", "rect"),
    "boss_up": (180, 120, (160, 60, 100), "BOSS", "rect"),
    "wingman": (28, 28, (130, 190, 255), "w", "rect"),
    "shield_item": (30, 30, (80, 240, 255), "S", "rect"),
    "magnet": (30, 30, (220, 90, 220), "M", "rect"),
    "bomb": (30, 30, (255, 150, 40), "B", "rect"),
    "hurt": (64, 64, (255, 40, 40), None, "frame"),
    "death": (96, 96, (255, 150, 30), None, "ellipse"),
    "death_small": (48, 48, (255, 230, 120), None, "ellipse"),
    "shield": (84, 84, (80, 240, 255), None, "frame"),
    "sweep": (480, 60, (255, 255, 255, 160), "BOMB", "rect"),
    "unit0": (60, 60, (120, 120, 120), None, "frame"),
    "unit1": (60, 60, (255, 255, 255), "1", "rect"),
    "unit2": (60, 60, (240, 160, 40), "2", "rect"),
    "unit3": (60, 60, (255, 80, 80), "3", "rect"),
    "unit4": (60, 60, (80, 80, 80), "4", "rect"),
    "ring": (84, 84, (255, 255, 120), None, "frame"),
    "spark0": (10, 10, (255, 240, 120), None, "ellipse"),
    "spark1": (10, 10, (255, 160, 60), None, "ellipse"),
    "spark2": (10, 10, (255, 90, 40), None, "ellipse"),
    "spark3": (10, 10, (200, 200, 200), None, "ellipse"),
}
PAGE_IDS = {name: i for i, name in enumerate(PAGES)}


def frame(page, ticks=1):
    """One frame: the page centred on the origin, its collision box the page's bounds."""
    w, h = PAGES[page][:2]
    return [PAGE_IDS[page], -(w // 2), -(h // 2), -(w // 2), -(h // 2), w - w // 2, h - h // 2, ticks]


def seq(*pages, ticks=1):
    return [frame(p, ticks) for p in pages]


def monster_anim(body, block, hit="hit", dead="blast"):
    """The sequences a Monster class asks for through Monster.animTable[typeRows[class]]:
    block 15 (classes 3..8): 0 body, 1 hit (action 2), 2 death (action 1); block 3 (14..22, 35):
    0..7 body by facing, 8 death; block 7 (23): 0 body, 1 death; block 13 (31..34): 0 body,
    1 hit, 2 death, 3 body facing up; block 4 (pickups, 59..): 0 only."""
    if block == 15:
        return [seq(body, ticks=4), seq(hit, ticks=3), seq(dead, dead, ticks=4)]
    if block == 3:
        return [seq(body, ticks=4)] * 8 + [seq(dead, dead, ticks=4)]
    if block == 7:
        return [seq(body, ticks=4), seq(dead, dead, ticks=4)]
    if block == 13:
        return [seq(body, ticks=4), seq(hit, ticks=3), seq(dead, dead, ticks=6), seq("boss_up", ticks=4)]
    return [seq(body, ticks=4)]


# Animation ids (objectEntries). Fixed by the code: 79..82 and 91 wingmen (Trail.frameIds),
# 90 the player's effects (Enemy.textureIndex), 92 and 101 the map units (CountdownSprite),
# 93..100 the sparks (Game.hitEffectIds, one per stage).
PLAYER, PBULLET, EBULLET, ABULLET = 0, 1, 2, 3
ENEMY_A, ENEMY_B, TURRET, ENEMY_C, COIN, WEAPON, HEAL, WING = 4, 5, 6, 7, 8, 9, 16, 17
SHIELD, MAGNET, BOMB = 18, 19, 20
BOSS = 10                # bosses of levels 0..5: ids 10..15
ANIMS = {
    # Enemy.frameTable: actions 0..7 by facing ask for sequences 0..11. 0 idle and 1..4 moving
    # while protected; 5 idle and 6..9 moving (and 6..9 dying, action 4); 10 entry and respawn;
    # 11 action 6.
    PLAYER: [seq("player", ticks=2)] * 6 + [seq("player", "player_hit", ticks=2)] * 4
    + [seq("player", ticks=2), seq("player_hit", ticks=2)],
    PBULLET: [seq("pbullet")],
    EBULLET: [seq("ebullet")],
    ABULLET: [seq("abullet")],
    ENEMY_A: monster_anim("enemy_a", 15),
    ENEMY_B: monster_anim("enemy_b", 15),
    TURRET: monster_anim("turret", 3),
    ENEMY_C: monster_anim("enemy_c", 7),
    COIN: monster_anim("coin", 4),
    WEAPON: monster_anim("weapon", 4),
    HEAL: monster_anim("heal", 4),
    WING: monster_anim("wingman", 4),
    SHIELD: monster_anim("shield_item", 4),
    MAGNET: monster_anim("magnet", 4),
    BOMB: monster_anim("bomb", 4),
    # Sequence 0 hurt, 1 death (played once; game over follows its last frame), 2 shield,
    # 3 bomb sweep.
    90: [seq("hurt", ticks=2), seq("death_small", "death", "death", "death_small", ticks=6),
         seq("shield", ticks=4), seq("sweep", ticks=4)],
    # Pages 0..4 are the unit's states: hidden, appearing, idle, hit, gone.
    92: [seq("unit0"), seq("unit1", ticks=3), seq("unit2", ticks=4), seq("unit3", ticks=3), seq("unit4")],
    101: [seq("ring", ticks=4)],
}
for _level in range(LEVELS):
    ANIMS[BOSS + _level] = monster_anim("boss%d" % _level, 3 if _level == 5 else 13, hit="boss_up",
                                        dead="blast_big")
for _id in (79, 80, 81, 82, 91):
    ANIMS[_id] = [seq("wingman", ticks=4)]
for _id in range(93, 101):
    ANIMS[_id] = [seq("spark%d" % k, ticks=3) for k in range(4)]


def anim_bin():
    used = sorted(ANIMS)
    d = be("h", LEVELS)
    for level in range(LEVELS):
        ids = [i for i in used if i < BOSS or i >= BOSS + LEVELS or i == BOSS + level]
        d += be("h", len(ids)) + b"".join(be("h", i) for i in ids)
    d += be("h", len(PAGES))
    for name in PAGES:
        path = ("obj/" + name).encode()
        d += be("H", len(path)) + path
    d += be("h", OBJECTS)
    for i in range(OBJECTS):
        actions = ANIMS.get(i, [])
        d += be("h", len(actions))
        for frames in actions:
            d += be("h", len(frames))
            for f in frames:
                d += be("8h", *f)
    return d


# --- data.bin S4: bullet tables ----------------------------------------------------------------

def shot(anim, damage, deg, speed, dx=0, dy=0, kind=0):
    """A patternTable row: type, animation, action, damage, angle (degrees, 90 = up), speed,
    action after a hit, x/y acceleration, x/y offset, flags (0x10: loop the animation), timer,
    direction-frame mode."""
    return [kind, anim, 0, damage, deg, speed, -1, 0, 0, dx, dy, 0x10, 0, 0]


PATTERNS = [
    [shot(PBULLET, 10, 90, 14)],                                            # 0 player: one shot
    [shot(PBULLET, 10, 90, 28, -12), shot(PBULLET, 10, 90, 28, 12)],        # 1 two shots
    [shot(PBULLET, 10, d, 28) for d in (80, 90, 100)],                      # 2 three-way
    [shot(PBULLET, 10, d, 28) for d in (70, 80, 90, 100, 110)],             # 3 five-way
    [shot(EBULLET, 5, -90, 5)],                                             # 4 enemy: down
    [shot(ABULLET, 5, 0, 5, kind=1)],                                       # 5 aimed at the player
    [shot(EBULLET, 5, d, 5) for d in (-70, -90, -110)],                     # 6 three-way down
    [shot(EBULLET, 5, d, 4) for d in range(0, 360, 45)],                    # 7 ring of eight
    [shot(EBULLET, 8, d, 5) for d in (-50, -70, -90, -110, -130)],          # 8 boss fan
    [shot(PBULLET, 20, d, 10) for d in range(0, 360, 45)],                  # 9 bomb burst (player)
]

# Schedule groups (rows: pattern, period, shots (-1 endless), counter). Player slots use 0..4,
# monsters' effect layers 5..10, and Trail reads groups 16..20 for the wingmen. The map's units
# count one per bullet that hits them, so the player's volleys come close together (every frame
# for the two shots), with shots of twice the speed, so that the bullets in flight stay well under
# BulletManager's 100. A right wingman (17..20) counts its period only at its orbit steps 0 and 45,
# so period 1 fires at each.
GROUPS = [
    [[0, 6, -1, 0]], [[1, 1, -1, 0]], [[2, 2, -1, 0]], [[3, 3, -1, 0]],     # 0..3 player charge levels
    [[9, 1, -1, 0]],                                                        # 4 player burst
    [[4, 60, -1, 0]],                                                       # 5 enemy: down
    [[5, 50, -1, 0]],                                                       # 6 enemy: aimed
    [[6, 70, -1, 0]],                                                       # 7 enemy: three-way
    [[7, 90, -1, 0]],                                                       # 8 enemy: ring
    [[8, 45, -1, 0], [5, 30, -1, 0]],                                       # 9 boss: fan and aimed
    [[7, 70, -1, 0], [8, 55, -1, 0]],                                       # 10 boss: ring and fan
    [[5, 150, -1, 0]],                                                      # 11 turret: aimed, slow
] + [[[0, 6, -1, 0]]] * 4 + [[[0, 12, -1, 0]]] + [[[0, 1, -1, 0]]] * 4     # 12..15 spare, 16..20 wingmen


def circle():
    """89 steps of a radius-80 circle from (80, 0): the wingmen's orbit (Trail)."""
    pts = [(round(80 * math.cos(2 * math.pi * k / 90)), round(80 * math.sin(2 * math.pi * k / 90)))
           for k in range(90)]
    return [(0, 0)] + [(pts[k][0] - pts[k - 1][0], pts[k][1] - pts[k - 1][1]) for k in range(1, 90)]


# pointTable rows: (dx, dy) per tick; pair 0 is never used by a path.
POINTS = [
    [(0, 0)] + [(0, 2)] * 30,       # 0 down
    [(0, 0)] + [(1, 2)] * 30,       # 1 down and right
    [(0, 0)] + [(-1, 2)] * 30,      # 2 down and left
    [(0, 0)] * 31,                  # 3 stay
    [(0, 0)] + [(2, 0)] * 15,       # 4 right
    [(0, 0)] + [(-2, 0)] * 15,      # 5 left
    circle(),                       # 6 orbit
]
# tripleTable rows (path segments: pointTable row, plays, frame code). Row 53 is the wingmen's
# orbit (Trail reads tripleTable[53][0][0]).
PATHS = [
    [[0, 1, 0]],                            # 0 down
    [[1, 1, 0]],                            # 1 down and right
    [[2, 1, 0]],                            # 2 down and left
    [[3, 1, 0]],                            # 3 stay
    [[0, 4, 0]],                            # 4 boss entry: 240 px down
    [[4, 1, 0], [5, 2, 0], [4, 1, 0]],      # 5 boss hover: 30 px right, 60 left, back
    [[1, 1, 0], [2, 1, 0]],                 # 6 zigzag down
] + [[[3, 1, 0]]] * 46 + [[[6, 1, 0]]]


def rows(table, width):
    d = be("h", len(table))
    for group in table:
        d += be("h", len(group))
        for r in group:
            d += be("%dh" % width, *r)
    return d


def bullets():
    d = rows(GROUPS, 4) + rows(PATTERNS, 14) + rows([[[0, 0, 0, 0, 0]]], 5)
    d += be("h", len(POINTS))
    for pairs in POINTS:
        d += be("h", len(pairs)) + b"".join(be("2b", x, y) for x, y in pairs)
    return d + rows(PATHS, 3)


# --- data.bin S8: actor rows of a level ---------------------------------------------------------

def player_row(cls):
    """Rows 0..2: the three selectable leads; the player is an Enemy built from row 0."""
    r = [0] * 54
    r[0], r[1], r[2], r[4], r[5], r[6], r[17] = cls, cls, 2, 50, -1, PLAYER, -1
    r[18] = r[19] = 200                 # hp, max hp
    # One life: a respawn (Enemy action 7) only rises with the scroll, so once the view has
    # reached the map's top a respawned player would stay below it for ever.
    r[22] = 1                           # lives
    r[23] = 0
    r[24] = -1                          # skill slot (aura): none
    r[25:29] = [1, 2, 3, 3]             # attack slots 0..3 (charge level 0): two shots and up
    r[29] = 4                           # burst slot (bomb)
    r[30] = 0                           # weapon slot
    r[31], r[32] = 0, 60                # blink: protected for 60 ticks after entry or a hit
    r[33:37] = [1, 2, 3, 3]             # attack slots 4..7 (level 1)
    r[37] = -1                          # special slot: none
    r[41:45] = [2, 3, 3, 3]             # attack slots 8..11 (level 2)
    r[45:48] = [-1, -1, -1]             # death drops
    return r


def monster_row(cls, anim, x, y, w, h, hp, mode, fire, path, loops=-1, strike=-1, scroll=1, face=0,
                contact=10, flags=0x26, kind=None, coin=-1, item=-1, chance=20, route=-1, target=1):
    """A Monster row (53 entries). flags: 2 active, 4 drawn, 0x20 enemy team, 0x40 enemy key team.
    [10..13] is the rect left, top, right, bottom that checkSpawns tests; [16] the spawn mode;
    [51] the key of the strike routes a spawn point gives (Monster.chooseRoute)."""
    r = [0] * 53
    r[0], r[2], r[4], r[5], r[6], r[8], r[9] = cls, flags, 50, -1, anim, x, y
    r[10:14] = [x - w // 2, y - h // 2, x + w // 2, y + h // 2]
    r[16], r[17], r[18], r[19] = mode, -1, hp, hp
    r[20], r[21] = target, face         # 1 targetable; 1 = always face the player
    r[22] = contact if kind is None else kind
    r[23], r[24], r[25], r[26] = scroll, fire, -1, -1
    r[27], r[28], r[29], r[30], r[31], r[32], r[33] = path, loops, strike, -1, -1, 0, -1
    r[34], r[35], r[36], r[37] = coin, 50, 50, 50       # half the kills drop five coins
    r[38:50] = [item, chance] + [-1, 0] * 5             # one kill in five drops the item
    r[50], r[51], r[52] = 0, route, 0
    return r


def plain_row(cls, x, y, w, h, size):
    """A row of a class Game.createActorByType builds besides Monster and CountTrigger: 45
    SpawnPoint, 46 Checkpoint, 47 ScoreBonusSprite, 49 Marker. Active (flag 2), not drawn, no
    script; [10..13] the rect, [16] the spawn mode (0: once the view's top is less than 30 px
    below [13]). Action 1 ([3]) keeps the player's shots from testing it: they would read its
    [20], which a Checkpoint's 20 params lack."""
    r = [0] * size
    r[0], r[2], r[3], r[5], r[8], r[9], r[17] = cls, 2, 1, -1, x, y, -1
    r[10:14] = [x - w // 2, y - h // 2, x + w // 2, y + h // 2]
    return r


def trigger_row():
    """The level object (CountTrigger, class 48), created at load: success once the boss (the
    only enemy key team actor) is destroyed; failure when the player dies (built in)."""
    r = [0] * 37
    r[0], r[2], r[5], r[16], r[17] = 48, 2, -1, 0, -1
    r[21], r[22] = -1, 0                # success time: off
    r[23], r[24] = -1, 0                # my key team: off
    r[25], r[26] = -1, 0                # enemy team: off
    r[27], r[28] = 2, 0                 # enemy key team alive == 0
    r[29], r[30] = -1, 0                # failure time: off
    r[31:37] = [-1, 0, -1, 0, -1, 0]    # failure team counts: off
    return r


# Enemy waves: (class, animation, w, h, hp, fire group, path, x, y offset) at a height above the
# map's bottom; every level repeats the waves from 900 px up, 200 px apart, and adds its boss.
# The result opens the next level only when the kills reach the stage's target count
# (Game.totalTargetCount, 12..17). The stage's units count as kills too, but each takes 30 to 420
# hits, which only a player who aims at it while the map moves it about gives, so most waves
# send drones (which do not fire) down the middle lanes, where the two shots of a player in the
# start column (x 240) fly, and the crossing pairs meet there: a player who stays near that
# column destroys the target count before the boss falls. The turrets aim, but slowly.
DRONE = (3, ENEMY_A, 48, 44, 20, -1, 0)
WAVES = [
    [(3, ENEMY_A, 48, 44, 20, 5, 0, 120, 0), (3, ENEMY_A, 48, 44, 20, 5, 0, 360, 0),
     DRONE + (240, 0), DRONE + (240, -70), DRONE + (240, -140)],
    [(4, ENEMY_B, 60, 52, 40, 7, 6, 240, 0), DRONE + (228, -110), DRONE + (252, -170)],
    [(14, TURRET, 56, 56, 60, 11, 3, 100, 0), (14, TURRET, 56, 56, 60, 11, 3, 380, 0),
     DRONE + (240, 0), DRONE + (240, -70), DRONE + (240, -140)],
    [(23, ENEMY_C, 44, 60, 30, 8, 1, 80, 0), (23, ENEMY_C, 44, 60, 30, 8, 2, 400, 0),
     (23, ENEMY_C, 44, 60, 30, 8, 1, 80, -120), (23, ENEMY_C, 44, 60, 30, 8, 2, 400, -120)],
    [(3, ENEMY_A, 48, 44, 20, 6, 0, 240, 0), (4, ENEMY_B, 60, 52, 40, 5, 0, 120, 0),
     (4, ENEMY_B, 60, 52, 40, 5, 0, 360, 0), DRONE + (240, -70), DRONE + (240, -140)],
]
BOSS_CLASS = [31, 32, 33, 34, 31, 35]

# Pickups the code handles besides coins, weapon, heal and right wingman 1: shield (-3), magnet
# (-4), left wingman (-7), bomb (-8) and right wingmen 2..4 (-11..-13); (class, animation, kind).
# Level 1's seven middle-lane drones after the first wave (whose kills the tutorial's bomb takes)
# drop one each, in this order, for sure: they drop no coins, as five coins end a kill's drops
# (Monster, params[50] <= 1). The player's shots pass the pickups (not targetable), so they float
# down the view to be picked up.
PICKUPS = [(64, SHIELD, -3), (65, MAGNET, -4), (66, WING, -7), (67, BOMB, -8), (68, WING, -11),
           (69, WING, -12), (70, WING, -13)]
# Level 3's camera jump (Game's play update). Markers (49), made at load, publish the lower bound,
# which turns the jumps on, and the target. Once the view's top passes the spawn point (45) at
# JUMP_FROM, the view moves up to JUMP_TO, and rows below JUMP_TO that have not come yet (the
# wave at 900) are left out. The spawn point also gives strike route 0: the crossers above
# JUMP_TO move once, then dive down-left, down or down-right, by where the player is. The scroll
# trigger (47) holds the view from 1180 until the wave at 1300 has gone by; the checkpoint (46)
# is a band across the map above JUMP_TO.
JUMP_LEVEL, JUMP_FROM, JUMP_TO = 2, 1000, 750


def level_rows(level):
    height = map_height(level)
    out = [player_row(0), player_row(1), player_row(2), trigger_row()]
    coin = len(out)
    out.append(monster_row(60, COIN, 0, 0, 22, 22, 1, 0, -1, -1, scroll=0, flags=4, kind=-9))
    item = len(out)
    out.append(monster_row(61, WEAPON, 0, 0, 30, 30, 1, 0, -1, -1, scroll=0, flags=4, kind=-6))
    heal = len(out)
    out.append(monster_row(62, HEAL, 0, 0, 30, 30, 1, 0, -1, -1, scroll=0, flags=4, kind=-5))
    wing = len(out)
    out.append(monster_row(63, WING, 0, 0, 28, 28, 1, 0, -1, -1, scroll=0, flags=4, kind=-10))
    drops = {3: -1, 4: item, 14: heal, 23: wing}
    carried = []
    for cls, anim, kind in PICKUPS:
        carried.append(len(out))
        out.append(monster_row(cls, anim, 0, 0, 30, 30, 1, 0, -1, -1, scroll=0, flags=4, kind=kind,
                               target=0))
    y = height - 900
    wave = level
    while y > 600:
        if y == 1300:
            held = len(out)             # level 3's scroll trigger waits for this wave's rows
        for cls, anim, w, h, hp, fire, path, x, dy in WAVES[wave % len(WAVES)]:
            item, chance, coins = drops[cls], 20, coin
            if level == 0 and fire == -1 and carried and y < height - 900:
                item, chance, coins = carried.pop(0), 101, -1
            loops, route = (1, 0) if level == JUMP_LEVEL and y < JUMP_TO else (-1, -1)
            if cls == 14:
                # turrets stand on the map and pop up mid-screen (mode 2), facing the player
                out.append(monster_row(cls, anim, x, y + dy, w, h, hp + 10 * level, 2, fire, path,
                                       scroll=0, face=1, coin=coin, item=item))
            else:
                out.append(monster_row(cls, anim, x, y + dy, w, h, hp + 10 * level, 0, fire, path,
                                       loops=loops, coin=coins, item=item, chance=chance, route=route))
        y -= 200
        wave += 1
    if level == JUMP_LEVEL:
        for kind, value in ((1, JUMP_FROM), (3, JUMP_TO)):
            out.append(plain_row(49, 240, value, 0, 0, 21))
            out[-1][15] = kind
        spawn = plain_row(45, 240, JUMP_FROM, 100, 100, 34)
        # [18] the strike route key; [19..28] route (tripleTable row) and repeats (-1: until off
        # the view) for a player far down-left, down-left, below, down-right, far down-right
        spawn[18:29] = [0, 2, -1, 2, -1, 0, -1, 1, -1, 1, -1]
        out.append(spawn)
        # [15..18] scroll speed, period, speed step, its period; [19..21] the rows to wait for;
        # [22] the speed after them. [16] is the spawn mode too (1: once the view's top is 184 px
        # above [13]), so the rect reaches 200 px below y.
        hold = plain_row(47, 240, 1180, 0, 0, 23)
        hold[13] = 1380
        hold[15:23] = [0, 1, 0, 1, held, held + 1, held + 2, 1]
        out.append(hold)
        out.append(plain_row(46, 240, JUMP_TO - 100, 480, 200, 20))
    # The boss: spawn mode 0 (the one that shows the boss bar) once the view top is 430 px from
    # the map's top. It enters from above (immune while it does), then hovers and fires. It
    # hovers at x 222..282, where the player's start column (240) lies between its two beams.
    boss = monster_row(BOSS_CLASS[level], BOSS + level, 252, 330, 180, 120, 300 + 40 * level, 0,
                       9 if level % 2 == 0 else 10, 4, loops=1, strike=5, contact=20, flags=0x46)
    boss[10:14] = [162, 280, 342, 400]
    out.append(boss)
    for i, r in enumerate(out):
        r[1] = i
    return out


def level_block(level, actor_rows):
    d = be("hhih", MAP_W, map_height(level), 0, 0) + be("h", len(actor_rows))
    off = 0
    d += be("i", off)
    for r in actor_rows:
        off += 2 * len(r)
        d += be("i", off)
    for r in actor_rows:
        d += be("%dh" % len(r), *r)
    return d


def header(blocks):
    """S2: block offsets into S8, four unused shorts, the sizes of objectEntries, Camera's
    sheets and pageEntries, one empty block table per level, and the per-class records
    (frameX, frameY, frameFlags: 1 = created at level load, frameTypes: 1 = solid, frameExtra)."""
    offs = [0]
    for b in blocks:
        offs.append(offs[-1] + len(b))
    d = be("b", len(blocks)) + b"".join(be("i", o) for o in offs)
    d += be("4h", 0, 0, 0, 0) + be("3h", OBJECTS, 0, len(PAGES))
    d += b"".join(be("h", 0) for _ in blocks)
    d += be("b", CLASSES)
    for c in range(CLASSES):
        d += be("hhbbb", 0, 0, 1 if c in (48, 49) else 0, 0, 0)
    return d


# --- stage art -------------------------------------------------------------------------------

# Region rects {x, y, w, h} of each stage's map parts, as in MapLevel1.sectionRects,
# MapScene.tileRects, MapStage.tileBounds, MapLevel.layerBounds, MapScene2.regionRects and
# Map6Stage.tileBounds; region i loads map/mapN/map_<i+1>.
REGIONS = [
    [(266, 0, 506, 384), (471, 72, 489, 390), (711, 315, 249, 326), (218, 327, 396, 259),
     (556, 462, 404, 339), (218, 480, 470, 322), (773, 692, 187, 346), (182, 708, 393, 333),
     (491, 710, 359, 395), (319, 925, 283, 269), (704, 956, 256, 292), (567, 968, 223, 309),
     (321, 1079, 414, 409), (15, 1182, 426, 305)],
    [(341, 176, 619, 514), (215, 528, 310, 309), (386, 570, 309, 309), (568, 603, 315, 340),
     (113, 734, 344, 340), (285, 803, 301, 354), (491, 838, 339, 372), (39, 1032, 267, 296),
     (202, 1059, 283, 287), (463, 1072, 329, 302), (93, 1237, 332, 316), (329, 1268, 252, 304)],
    [(305, 217, 513, 504), (628, 489, 272, 273), (257, 599, 322, 224), (478, 682, 279, 279),
     (46, 737, 273, 245), (252, 803, 332, 267), (558, 898, 238, 222), (175, 957, 234, 221),
     (308, 1019, 330, 240), (1, 1037, 261, 271), (469, 1108, 282, 293), (240, 1145, 278, 267)],
    [(624, 76, 302, 258), (438, 98, 286, 268), (448, 325, 221, 280), (646, 349, 309, 355),
     (155, 374, 318, 362), (355, 535, 348, 254), (43, 581, 277, 290), (633, 649, 310, 310),
     (196, 717, 313, 275), (351, 732, 371, 278), (37, 945, 296, 310), (486, 962, 291, 304),
     (310, 990, 210, 276), (108, 1134, 289, 270)],
    [(42, 0, 492, 268), (111, 164, 477, 499), (476, 253, 336, 354), (606, 492, 305, 357),
     (54, 502, 339, 346), (405, 515, 306, 338), (255, 642, 269, 314), (645, 734, 293, 318),
     (443, 747, 293, 320), (73, 765, 292, 280), (274, 868, 273, 309), (635, 965, 294, 294),
     (62, 980, 297, 292), (475, 988, 236, 271), (273, 1084, 308, 318)],
    [(384, 16, 302, 278), (158, 95, 291, 291), (606, 146, 293, 354), (336, 216, 293, 368),
     (652, 413, 265, 244), (399, 449, 349, 309), (129, 468, 317, 294), (456, 593, 290, 326),
     (633, 634, 327, 351), (251, 649, 302, 313), (38, 672, 274, 272), (372, 784, 316, 265),
     (169, 873, 326, 308), (704, 892, 256, 289), (534, 941, 261, 271), (322, 1025, 353, 324),
     (593, 1122, 301, 307)],
]
MAP_COLOURS = [(40, 80, 40), (40, 60, 90), (90, 70, 40), (70, 40, 80), (40, 85, 85), (85, 45, 45)]


def stage_art(out, level):
    base = "map/map%d/" % (level + 1)
    r, g, b = MAP_COLOURS[level]
    png(out, base + "map_0_0", 960, 1600, (r, g, b), "MAP %d" % (level + 1))
    for i in range(1, 5):
        png(out, base + "map_0_%d" % i, 240, 400, (r + 40, g + 40, b + 40), "%d" % i)
    for i, (_, _, w, h) in enumerate(REGIONS[level]):
        png(out, base + "map_%d" % (i + 1), w, h, (r + 60, g + 60, b + 60), str(i + 1), shape="frame")


# --- files ---------------------------------------------------------------------------------------

def be(fmt, *v):
    return struct.pack(">" + fmt, *v)


def section(data):
    return be("i", len(data)) + data


def write(out, path, data):
    file = os.path.join(out, path)
    os.makedirs(os.path.dirname(file), exist_ok=True)
    with open(file, "wb") as f:
        f.write(data)


def make(out):
    blocks = [level_block(level, level_rows(level)) for level in range(LEVELS)]
    # Sections S1, S3 and S5..S7 have no reader and stay empty.
    write(out, "data/data.bin", section(b"") + section(header(blocks)) + section(b"") + section(bullets())
          + section(b"") * 3 + section(b"".join(blocks)))
    write(out, "data/a.bin", anim_bin())
    # m.bin: per level mapWidth, mapHeight, tileSize, bottomMargin; the player starts at
    # mapHeight - bottomMargin + 80 and the view at the map's bottom.
    write(out, "data/m.bin", b"".join(be("hhbb", MAP_W, map_height(level), 16, 120) for level in range(LEVELS)))
    for name, (w, h, colour, word, shape) in PAGES.items():
        png(out, "obj/" + name, w, h, colour, word, shape=shape)
    for level in range(LEVELS):
        stage_art(out, level)
