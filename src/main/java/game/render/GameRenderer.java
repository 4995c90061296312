/*
 * Draws each game frame and owns the shared scene state: a two-image scrolling background, the
 * monster board, the moving piece, an explosion, and the HUD clock and move counters.
 * onSizeChanged sets the screen size, bat grid, HUD positions and the speeds and intervals that
 * draw's animations step by. draw advances each animation by deltaTime and draws in layer order.
 * It starts a BackgroundLoader thread when the scroll layer asks for a new image and plays sounds
 * queued through Globals flags. When a round ends, it records the best moves and time and lays out
 * a new board.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.util.Intrinsics;
import util.Globals;

public final class GameRenderer {
    /**
     * Holds the most recently started BackgroundLoader thread; draw replaces it on every new
     * background request.
     */
    public Thread renderThread;
    public int screenWidth;
    public int screenHeight;
    public Resources resources;
    public SoundManager audio;
    public BitmapFactory.Options decodeOptions;
    public BatSprites batSprites;
    public PlayBackground scrollLayer;
    public HudPanel hud;
    /**
     * Refreshed from draw's soundOn on every frame; while it is false, playSound does nothing.
     */
    public boolean soundEnabled;
    public GameBoard board;

    public GameRenderer(Resources resources, SoundManager audio) {
        this.resources = resources;
        this.audio = audio;
        decodeOptions = new BitmapFactory.Options();
        soundEnabled = true;
        scrollLayer = new PlayBackground(resources);
        // Decoded bitmaps come back mutable, so a Canvas can draw bats onto them.
        decodeOptions.inMutable = true;
        hud = new HudPanel(resources);
        batSprites = new BatSprites(resources);
        board = new GameBoard(resources);
    }

    public final void draw(Canvas canvas, float deltaTime, boolean soundOn) {
        this.soundEnabled = soundOn;

        // Scroll both background layers; when the upper one reaches the top, rotate in the next image
        PlayBackground background = scrollLayer;
        // Time builds up across frames until it covers at least one scroll interval, and the whole
        // amount is then turned into a pixel step.
        float timer = background.timer + deltaTime;
        background.timer = timer;
        // After a rotation, a fresh image is requested only once the top image has moved more than
        // half a screen down. The loader thread therefore starts some frames after the swap, not
        // during it.
        if (background.swapped && background.y1 > background.halfHeight) {
            background.swapped = false;
            background.needsNewImage = true;
        }
        if (timer >= background.interval) {
            // Distance is speed per 1000 time units times the elapsed time. With a screen height
            // of 800, speed is 30 and interval is about 33.3, so a timer of 34 gives 0.03 × 34 =
            // 1.02, which roundFloat turns into a step of about 1 pixel.
            int step = Intrinsics.roundFloat(background.speed / 1000 * timer);
            background.y1 += step;
            int y2 = background.y2 + step;
            background.y2 = y2;
            background.timer = 0.0f;
            // Once the upper image's top edge reaches the screen top, it becomes image1 and the
            // preloaded image goes one screen above it as image2.
            if (y2 >= 0) {
                background.y1 = y2;
                background.y2 = y2 - background.screenHeight;
                // The outgoing image is recycled here to release its pixel memory.
                background.getImage1().recycle();
                background.mImage1 = background.getImage2();
                background.mImage2 = background.getNewImage();
                background.swapped = true;
            }
        }
        Bitmap image1 = background.getImage1();
        float left = 0;
        canvas.drawBitmap(image1, left, background.y1, null);
        canvas.drawBitmap(background.getImage2(), left, background.y2, null);

        // Board cells; state 1 is left empty
        GameBoard cells = board;
        // Cells are visited by flat index. For example, with 5 columns, index 12 is row 2, column
        // 2.
        int cellCount = cells.mRows * cells.mColumns;
        for (int index = 0; index < cellCount; index++) {
            int columns = cells.mColumns;
            int row = index / columns;
            int column = index % columns;
            if (cells.getMonsterBoard()[row][column] != 1) {
                // typeToIndex turns the cell's value into a slot in mBitmaps, which is drawn at
                // the cell rect's top-left corner.
                int imageIndex = cells.typeToIndex(cells.getMonsterBoard()[row][column]);
                canvas.drawBitmap(cells.mBitmaps[imageIndex], cells.getRectArray()[row][column].left, cells.getRectArray()[row][column].top, null);
            }
        }

        // Moving piece: ordinals 1 to 4 move up, down, left and right towards the target
        MoveState state = board.state;
        int direction = state.phase;
        // A phase of 1 skips this whole block, so no moving piece is drawn and its timers stay
        // frozen.
        if (direction != 1) {
            // Both axis timers advance, but each branch checks and clears only the timer for its
            // own axis.
            state.timerX += deltaTime;
            state.timerY += deltaTime;
            int ordinal = MoveDirection.ordinal(direction);
            if (ordinal == 1) {
                float timerY = state.timerY;
                if (timerY >= state.intervalY) {
                    // With a board height of 600, speedY is 225 and intervalY about 4.44. A timer
                    // of 5 moves the piece by 225/1000 × 5 = 1.125, which roundFloat turns into
                    // about 1 pixel.
                    int y = state.y -= Intrinsics.roundFloat(state.speedY / 1000 * timerY);
                    state.timerY = 0.0f;
                    int targetY = state.targetY;
                    // Any overshoot past the target is clamped before finishMove and then
                    // afterMove run.
                    if (y <= targetY) {
                        state.y = targetY;
                        state.finishMove();
                        state.afterMove();
                    }
                }
            } else if (ordinal == 2) {
                float timerY = state.timerY;
                if (timerY >= state.intervalY) {
                    int y = state.y = Intrinsics.roundFloat(state.speedY / 1000 * timerY) + state.y;
                    state.timerY = 0.0f;
                    int targetY = state.targetY;
                    if (y >= targetY) {
                        state.y = targetY;
                        state.finishMove();
                        state.afterMove();
                    }
                }
            } else if (ordinal == 3) {
                float timerX = state.timerX;
                if (timerX >= state.intervalX) {
                    int x = state.x -= Intrinsics.roundFloat(state.speedX / 1000 * timerX);
                    state.timerX = 0.0f;
                    int targetX = state.targetX;
                    if (x <= targetX) {
                        state.x = targetX;
                        state.finishMove();
                        state.afterMove();
                    }
                }
            } else if (ordinal == 4) {
                float timerX = state.timerX;
                if (timerX >= state.intervalX) {
                    int x = state.x = Intrinsics.roundFloat(state.speedX / 1000 * timerX) + state.x;
                    state.timerX = 0.0f;
                    int targetX = state.targetX;
                    if (x >= targetX) {
                        state.x = targetX;
                        state.finishMove();
                        state.afterMove();
                    }
                }
            }
            // The piece is drawn even on the frame its move ends, because the direction was read
            // before the update.
            canvas.drawBitmap(state.bitmaps[state.pieceIndex], state.x, state.y, null);
        }

        // Explosion frames advance every 60 ms
        ExplosionAnimation explosion = board.state.explosion;
        if (explosion.playing) {
            explosion.frameTimer += deltaTime;
            // The current frame is drawn before the timer check, so a frame change shows up on the
            // next draw.
            canvas.drawBitmap(explosion.frames[explosion.frameIndex], explosion.x, explosion.y, null);
            float frameTimer = explosion.frameTimer;
            // Leftover time carries over. For example, a timer of 65 moves to the next frame with
            // 5 already counted. Passing the fourth frame stops playback and resets the timer and
            // index for the next explosion.
            if (frameTimer > 60.0f) {
                if (++explosion.frameIndex >= explosion.frameCount) {
                    explosion.playing = false;
                    explosion.frameTimer = 0.0f;
                    explosion.frameIndex = 0;
                } else {
                    explosion.frameTimer = frameTimer - 60.0f;
                }
            }
        }

        // The flag is cleared before the thread starts, so each request launches exactly one
        // loader.
        if (scrollLayer.needsNewImage) {
            scrollLayer.needsNewImage = false;
            renderThread = new Thread(new BackgroundLoader(this));
            renderThread.start();
        }
        // Each queued sound plays once, and its flag is then cleared so it does not repeat on the
        // next frame.
        if (Globals.firstSoundRequested) {
            playSound(1);
            Globals.firstSoundRequested = false;
        }
        if (Globals.secondSoundRequested) {
            playSound(2);
            Globals.secondSoundRequested = false;
        }

        // HUD: elapsed and best time, then current and best moves
        HudPanel panel = hud;
        MoveState counters = board.state;
        int moves = counters.moveCount;
        int bestMoves = counters.bestMoves;
        Sprite movesIcon = panel.movesIcon;
        canvas.drawBitmap(movesIcon.bitmap, movesIcon.x, movesIcon.y, null);
        Score score = panel.scoreBar;
        float scoreTimer = score.timer + deltaTime;
        score.timer = scoreTimer;
        // Each full 1000 time units adds one second, and any remainder carries over. At 60 seconds
        // the count rolls over into the next minute.
        if (scoreTimer >= 1000.0f) {
            score.timer = scoreTimer - 1000.0f;
            if (++score.seconds == 60) {
                score.seconds = 0;
                score.minutes++;
            }
        }
        // Values under 10 get a leading zero, so 3 minutes 7 seconds is drawn as 0, 3, colon, 0,
        // 7.
        score.drawCursor = 0;
        if (score.minutes < 10) {
            score.drawNumber(canvas, 0);
        }
        score.drawNumber(canvas, score.minutes);
        score.drawColon(canvas);
        if (score.seconds < 10) {
            score.drawNumber(canvas, 0);
        }
        score.drawNumber(canvas, score.seconds);
        int cursor = score.drawCursor;
        // The slash sits at the slot the cursor has reached. With offsetX 40, digitWidth 20, stepX
        // 0 and cursor 5, that is 40 + 100 + 0 = 140. Moving the cursor on afterwards keeps the
        // best time from drawing over the slash.
        canvas.drawBitmap(score.slashBitmap, score.stepX * cursor + (score.digitWidth * cursor + score.offsetX), score.baseY, null);
        score.drawCursor++;
        if (score.bestMinutes < 10) {
            score.drawNumber(canvas, 0);
        }
        score.drawNumber(canvas, score.bestMinutes);
        score.drawColon(canvas);
        if (score.bestSeconds < 10) {
            score.drawNumber(canvas, 0);
        }
        score.drawNumber(canvas, score.bestSeconds);
        MovesBar movesBar = panel.movesBar;
        // The bar takes the current counters on every frame. Unlike the clock, move counts are
        // drawn without zero padding.
        movesBar.moves = moves;
        movesBar.bestMoves = bestMoves;
        Sprite clockIcon = panel.clockIcon;
        canvas.drawBitmap(clockIcon.bitmap, clockIcon.x, clockIcon.y, null);
        movesBar.digitCursor = 0;
        movesBar.drawNumber(canvas, movesBar.moves);
        int barCursor = movesBar.digitCursor;
        canvas.drawBitmap(movesBar.slashBitmap, movesBar.stepX * barCursor + (movesBar.digitWidth * barCursor + movesBar.offsetX), movesBar.baseY, null);
        movesBar.digitCursor++;
        movesBar.drawNumber(canvas, movesBar.bestMoves);

        // Round over: record best moves and time, then lay out a new board
        GameBoard round = board;
        MoveState roundState = round.state;
        // A round counts as over only after its last explosion has finished playing.
        if (roundState.monstersLeft == 0 && !roundState.explosion.playing) {
            int best = roundState.bestMoves;
            // A best of 0 means no round has been recorded yet, so the first finished round sets
            // the best moves outright.
            if (best == 0) {
                roundState.bestMoves = roundState.moveCount;
            } else {
                int current = roundState.moveCount;
                if (current < best) {
                    roundState.bestMoves = current;
                }
            }
            round.layout(screenWidth, screenHeight);
            Score time = hud.scoreBar;
            int bestMinutes = time.bestMinutes;
            // A best time of 0:00 means none is stored yet. Otherwise minutes are compared first,
            // then seconds. For example, with a best of 2:30, a finish at 2:15 sets 2:15, while
            // 3:05 leaves the best unchanged.
            if (bestMinutes == 0 && time.bestSeconds == 0) {
                time.bestMinutes = time.minutes;
                time.bestSeconds = time.seconds;
            } else {
                int minutes = time.minutes;
                if (minutes >= bestMinutes) {
                    if (minutes == bestMinutes && time.seconds < time.bestSeconds) {
                        time.bestSeconds = time.seconds;
                    }
                } else {
                    time.bestMinutes = minutes;
                    time.bestSeconds = time.seconds;
                }
            }
            time.minutes = 0;
            time.seconds = 0;
        } else if (hud.scoreBar.minutes >= 20) {
            round.layout(screenWidth, screenHeight);
            Score time = hud.scoreBar;
            time.minutes = 0;
            time.seconds = 0;
        }
    }

    /**
     * Paints bats onto both visible background images; onSizeChanged calls this once the images
     * have been scaled.
     */
    public final void drawScrollLayers() {
        drawBats(new Canvas(scrollLayer.getImage1()));
        drawBats(new Canvas(scrollLayer.getImage2()));
    }

    /**
     * Draws 3 large, 6 medium, 9 small and 9 power bats, 27 in total, each on a cell taken from
     * selectorSpaces. The bag never repeats a cell until it runs out, so on a grid of 27 or more
     * cells every bat gets its own cell. On a smaller grid, the bag refills partway through and
     * cells repeat.
     */
    public final void drawBats(Canvas canvas) {
        BatSprites bat = batSprites;
        int largeCount = 0;
        while (largeCount < 3) {
            largeCount++;
            int cellIndex = bat.getSelectorSpaces().next();
            // A cell index is turned into pixels by column and row. For example, index 13 with 5
            // columns is column 3, row 2, so the bat goes at 3 × cellWidth, 2 × cellHeight.
            canvas.drawBitmap(bat.batLarge[bat.largeIndices[bat.largeSelector.next()]], (cellIndex % bat.columns) * bat.cellWidth, (cellIndex / bat.columns) * bat.cellHeight, null);
        }
        int mediumCount = 0;
        while (mediumCount < 6) {
            mediumCount++;
            int cellIndex = bat.getSelectorSpaces().next();
            canvas.drawBitmap(bat.batMedium[bat.mediumIndices[bat.mediumSelector.next()]], (cellIndex % bat.columns) * bat.cellWidth, (cellIndex / bat.columns) * bat.cellHeight, null);
        }
        int smallCount = 0;
        while (smallCount < 9) {
            smallCount++;
            int cellIndex = bat.getSelectorSpaces().next();
            canvas.drawBitmap(bat.batSmall[bat.smallIndices[bat.smallSelector.next()]], (cellIndex % bat.columns) * bat.cellWidth, (cellIndex / bat.columns) * bat.cellHeight, null);
        }
        int powerCount = 0;
        while (powerCount < 9) {
            powerCount++;
            int cellIndex = bat.getSelectorSpaces().next();
            canvas.drawBitmap(bat.batPower[bat.powerIndices[bat.powerSelector.next()]], (cellIndex % bat.columns) * bat.cellWidth, (cellIndex / bat.columns) * bat.cellHeight, null);
        }
        // Refilling the bag here means the next call, for the next background image, starts with
        // every cell available again.
        bat.getSelectorSpaces().reset();
    }

    public final void onSizeChanged(int width, int height) {
        float widthF = width;
        // The margins are fixed fractions of the screen size. For example, a width of 480 gives
        // 0.04166 × 480 ≈ 20.
        Globals.marginX = Intrinsics.roundFloat(0.04166f * widthF);
        float heightF = height;
        Globals.marginY = Intrinsics.roundFloat(0.025f * heightF);
        Globals.firstSoundRequested = false;
        Globals.secondSoundRequested = false;
        screenWidth = width;
        screenHeight = height;
        scrollLayer.screenWidth = width;
        scrollLayer.screenHeight = height;
        // Each background image is replaced by a copy scaled to the new screen size.
        scrollLayer.setImage1(Bitmap.createScaledBitmap(scrollLayer.getImage1(), scrollLayer.screenWidth, scrollLayer.screenHeight, true));
        scrollLayer.setImage2(Bitmap.createScaledBitmap(scrollLayer.getImage2(), scrollLayer.screenWidth, scrollLayer.screenHeight, true));
        scrollLayer.setNewImage(Bitmap.createScaledBitmap(scrollLayer.getNewImage(), scrollLayer.screenWidth, scrollLayer.screenHeight, true));
        // A y2 of 0 means the upper image has not been placed yet, so it is put one image height
        // above the screen.
        if (scrollLayer.y2 == 0) {
            scrollLayer.y2 = -scrollLayer.getImage1().getHeight();
        }
        BatSprites bat = batSprites;
        // Integer division keeps only whole cells. For example, 480 / 96 gives 5 columns, and with
        // a height of 800 and cells of 100 there are 8 rows, so the bag holds 40 cells. This must
        // happen before drawScrollLayers, which draws from this bag.
        bat.columns = width / bat.cellWidth;
        bat.selectorSpaces = new ShuffleBag(bat.columns * (height / bat.cellHeight));
        board.layout(width, height);
        HudPanel panel = hud;
        panel.rowY = Intrinsics.roundFloat(heightF * 0.0125f);
        panel.clockX = Intrinsics.roundFloat(widthF * 0.04166f);
        panel.movesX = Intrinsics.roundFloat(widthF * 0.520833f);
        panel.digitY = Intrinsics.roundFloat(heightF * 0.025f);
        panel.digitGap = Intrinsics.roundFloat(widthF * 0.0166f);
        // The factor is 0, so the spacing is always 0 and digits sit directly side by side.
        panel.digitSpacing = Intrinsics.roundFloat(widthF * 0.0f);
        Sprite clockIcon = panel.clockIcon;
        clockIcon.x = panel.clockX;
        clockIcon.y = panel.rowY;
        MovesBar movesBar = panel.movesBar;
        // The move digits start after the moves icon's width plus the gap; the clock digits below
        // are placed the same way after the clock icon.
        movesBar.offsetX = panel.movesX + panel.movesWidth + panel.digitGap;
        movesBar.stepX = panel.digitSpacing;
        movesBar.baseY = panel.digitY;
        Sprite movesIcon = panel.movesIcon;
        movesIcon.x = panel.movesX;
        movesIcon.y = panel.rowY;
        Score score = panel.scoreBar;
        score.offsetX = panel.clockX + panel.clockWidth + panel.digitGap;
        score.stepX = panel.digitSpacing;
        score.baseY = panel.digitY;
        score.timer = 0.0f;
        drawScrollLayers();
        scrollLayer.halfHeight = scrollLayer.screenHeight / 2;
        // Scroll speed is 3.75% of the screen height per 1000 time units, and the interval is the
        // time one pixel takes. A height of 800 gives a speed of 30 and an interval of about 33.3.
        scrollLayer.speed = scrollLayer.screenHeight * 0.0375f;
        scrollLayer.interval = 1000.0f / scrollLayer.speed;
        MoveState moveState = board.state;
        // These are computed after board.layout. For example, a board width of 480 gives speedX =
        // 300 and intervalX ≈ 3.33, so a horizontal step is taken about every 3.33 time units.
        moveState.speedX = moveState.boardWidth * 0.625f;
        moveState.speedY = moveState.boardHeight * 0.375f;
        moveState.intervalX = 1000.0f / moveState.speedX;
        moveState.intervalY = 1000.0f / moveState.speedY;
    }

    /**
     * Types 1 and 2 map to audio sounds 1 and 2, any other type does nothing, and type 0 throws a
     * NullPointerException via throw null. Nothing plays while sound is disabled.
     */
    public final void playSound(int type) {
        if (soundEnabled) {
            if (type == 0) {
                throw null;
            }
            int index = type - 1;
            if (index == 0) {
                audio.playSound(1);
            } else if (index == 1) {
                audio.playSound(2);
            }
        }
    }

}
