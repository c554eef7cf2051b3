/*
 * Registers seven component tools as one Logisim library named PUCTools. The probe uses the shared
 * Draw.instance; the list is built once per library object, and getTools returns that same
 * fixed-size list.
 */
import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;

import java.util.Arrays;
import java.util.List;

public class PUCTools extends Library {
    private List<AddTool> tools = Arrays.asList(new AddTool[] {
	    new AddTool(Draw.instance),
        new AddTool(new Transistor()),
        new AddTool(new TransmissionGate()),
        new AddTool(new Power()),
        new AddTool(new Ground()),
        new AddTool(new Input()),
        new AddTool(new Output())});

    @Override
    public String getName() {
        return "PUCTools";
    }

    @Override
    public String getDisplayName() {
        return "PUCTools";
    }

    @Override
    public List<AddTool> getTools() {
        return tools;
    }
}
