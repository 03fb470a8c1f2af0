package birg.bluemove.resources;

/**
 * Resources class to use to get resources filenames.
 * 
 */
public class resources {
}
