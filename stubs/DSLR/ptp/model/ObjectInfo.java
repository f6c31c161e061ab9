// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): information about
// a picture stored on the camera. The project only names the type (Camera.RetrieveImageInfoListener),
// so it carries nothing. Written from this project's callers.
package DSLR.ptp.model;

public class ObjectInfo {
}
