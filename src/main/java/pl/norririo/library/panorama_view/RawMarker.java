/*
 * Holds a marker's name and its 3D position on the mesh, plus an id drawn from a static counter,
 * so each new instance gets the next number; PanoramaView keys cloud views by this id.
 */
package pl.norririo.library.panorama_view;

public class RawMarker {
    private String name;
    private double[] position;
    private int id;
    private static int idCounter;

    public RawMarker(String name, double[] position) {
        this.name = name;
        this.id = idCounter++;
        this.position = position;
    }

    public RawMarker(String name, double x, double y, double z) {
        this.name = name;
        this.id = idCounter++;
        this.position = new double[]{x, y, z};
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double[] getPosition() {
        return position;
    }
}
