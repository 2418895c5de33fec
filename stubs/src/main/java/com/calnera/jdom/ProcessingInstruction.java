// Stand-in for the platform's XML processing instruction: wraps a JDOM2 processing instruction.
package com.calnera.jdom;

import java.util.Map;

public class ProcessingInstruction extends Content {
    private static final long serialVersionUID = 1L;

    private org.jdom2.ProcessingInstruction node;

    public ProcessingInstruction(String target, Map<String, String> data) { this(new Nodes.XProcessingInstruction(target, data)); }

    ProcessingInstruction(org.jdom2.ProcessingInstruction node) {
        this.node = node;
        if (node instanceof Nodes.XProcessingInstruction) {
            ((Nodes.XProcessingInstruction) node).wrapper = this;
        }
    }

    static ProcessingInstruction of(org.jdom2.ProcessingInstruction p) {
        if (p instanceof Nodes.XProcessingInstruction && ((Nodes.XProcessingInstruction) p).wrapper != null) {
            return ((Nodes.XProcessingInstruction) p).wrapper;
        }
        return p == null ? null : new ProcessingInstruction(p);
    }

    org.jdom2.ProcessingInstruction node() { return node; }

    @Override
    public ProcessingInstruction clone() {
        ProcessingInstruction copy = (ProcessingInstruction) super.clone();
        copy.node = node.clone();
        return copy;
    }
}
