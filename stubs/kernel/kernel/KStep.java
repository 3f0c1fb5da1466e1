// Stand-in for the native kernel library: one step of a navigation path (behind a PathStep
// handle): the object it came from, the data of the traversed relationship, the object reached.
package kernel;

public class KStep {
    public KObject from;
    public KObject stepData;
    public KObject to;
    public String label;
}
