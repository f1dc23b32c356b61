package unnamed;

/**
 * The particles over the menu backdrop: falling flakes and a few drifting icons. A particle that
 * has left the screen starts again at a random point of the top edge.
 */
final class Effects {
    private Placer placer = new RandomPlacer();
    private Entity[] entities = new Entity[24];

    Effects() {
        // 20 flakes, then 4 icons drifting at 20 to 50 px a second on each axis.
        for (int i = 0; i < this.entities.length; i++) {
            if (i < 20) {
                this.entities[i] = new SwayingParticle();
            } else {
                this.entities[i] = new DriftingParticle(20.0F, 30.0F);
            }
        }
    }

    /**
     * Scatters the particles again, on entering a state.
     */
    void clear() {
        for (int i = 0; i < this.entities.length; i++) {
            int[] position = this.placer.randomPosition();
            this.entities[i].respawn(position[0], position[1]);
        }
    }

    void update(float dt) {
        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i].alive) {
                this.entities[i].update(dt);
            } else {
                int[] position = this.placer.randomPosition();
                this.entities[i].spawn(position[0], position[1]);
            }
        }
    }

    void draw(GameBuffer g) {
        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i].alive) {
                this.entities[i].render(g);
            }
        }
    }
}
